/*
 * Stand-in for MaterialShowcaseView's sequence (uk.co.deanwild.materialshowcaseview), which no
 * registry reachable here serves. Shows its views one after another; a sequence id that has been
 * shown is kept in SharedPreferences and not shown again. Written from this app's callers.
 */
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class MaterialShowcaseSequence {

    private final Activity activity;
    private final String id;
    private final List<MaterialShowcaseView> vistas = new ArrayList<>();

    public MaterialShowcaseSequence(Activity activity, String id) {
        this.activity = activity;
        this.id = id;
    }

    public MaterialShowcaseSequence addSequenceItem(MaterialShowcaseView vista) {
        vistas.add(vista);
        return this;
    }

    public void start() {
        SharedPreferences preferencias = activity.getSharedPreferences("material_showcaseview", Context.MODE_PRIVATE);
        if (preferencias.getBoolean(id, false)) {
            return;
        }
        preferencias.edit().putBoolean(id, true).apply();
        mostrarSiguiente();
    }

    private void mostrarSiguiente() {
        if (!vistas.isEmpty()) {
            vistas.remove(0).show(activity, new Runnable() {
                @Override
                public void run() {
                    mostrarSiguiente();
                }
            });
        }
    }
}
