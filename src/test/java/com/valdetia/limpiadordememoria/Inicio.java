package com.valdetia.limpiadordememoria;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.valdetia.limpiadordememoria.library.InfiniteViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, its host here: builds Principal from the manifest on the
 * example device, runs the main looper until onCreate's cache scan has ended and the pager has
 * slid in and the welcome tour has begun, prints what the first tab shows and writes a screenshot to target/principal.png. The
 * README's start command runs it; the test command does not.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Inicio {

    @Test
    public void iniciar() throws Exception {
        new Dispositivo(RuntimeEnvironment.getApplication()).ejemplo();
        final Principal principal = Dispositivo.iniciar().get();
        final InfiniteViewPager pager = (InfiniteViewPager) principal.findViewById(R.id.pagerPrincipal);
        Dispositivo.esperarEscaneo(principal);
        Dispositivo.esperar(() -> pager.getVisibility() == View.VISIBLE && Dispositivo.presentacion(principal) != null);

        for (int i = 0; i < 4; i++) {
            PaginaPrincipal pagina = Dispositivo.pagina(principal, i);
            System.out.println(texto(pagina.getView(), R.id.textoTitulo) + ": " + pagina.getPorcentaje() + " %  "
                    + pagina.getTotal() + "  " + pagina.getLibre());
        }
        pager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(texto(principal.getWindow().getDecorView(), R.id.labelInformacion));

        View ventana = principal.getWindow().getDecorView();
        Bitmap captura = Bitmap.createBitmap(ventana.getWidth(), ventana.getHeight(), Bitmap.Config.ARGB_8888);
        ventana.draw(new Canvas(captura));
        try (FileOutputStream salida = new FileOutputStream("target/principal.png")) {
            captura.compress(Bitmap.CompressFormat.PNG, 100, salida);
        }
        System.out.println("target/principal.png");
    }

    private static String texto(View raiz, int id) {
        return ((TextView) raiz.findViewById(id)).getText().toString();
    }
}
