package com.valdetia.limpiadordememoria.tasks;

import android.os.AsyncTask;

import com.valdetia.limpiadordememoria.Principal;

/**
 * Starts the welcome tour (Principal.showcase) a moment after the main screen is shown.
 */
public class TareaPresentacion extends AsyncTask<Void, Void, Void> {

    /**
     * Wait in ms before the tour, so the screen has been laid out when it starts.
     */
    private static final int ESPERA = 1000;

    private Principal principal;

    public void setData(Principal p) {
        principal = p;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            Thread.sleep(ESPERA);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        principal.showcase();
    }
}
