/*
 * Exercises the main screen, Principal, end to end under Robolectric. Each test first shapes the
 * device through Dispositivo (packages, processes, RAM, storage, battery), then starts the
 * activity, waits for its cache scan and checks what the views, dialogs, toasts and started
 * intents show. Private helpers walk the view tree to read texts, click a button by its label,
 * send a tap, read a tab icon and wait for a newer dialog. All waiting goes through
 * Dispositivo.esperar, which idles the main looper in steps, so posted work and animations advance
 * while a test polls. Device setup comes before iniciar; memoriaConLimitesYTotalesCero changes the
 * device and starts a new activity to see the new values.
 */
package com.valdetia.limpiadordememoria;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Debug;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.valdetia.limpiadordememoria.dispositivo.GestorActividades;
import com.valdetia.limpiadordememoria.library.InfiniteViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import at.grabner.circleprogress.CircleProgressView;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrincipalTest {

    /**
     * Tests that set nothing up, such as sinAppsNiCacheMuestraLimites, rely on this device having
     * no apps, processes or cache.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final Dispositivo dispositivo = new Dispositivo(context);

    /**
     * Returns only after the cache list has an adapter, so checks of the cache tab and its dialogs
     * see the finished scan.
     */
    private static Principal iniciar() throws Exception {
        Principal p = Dispositivo.iniciar().get();
        Dispositivo.esperarEscaneo(p);
        return p;
    }

    private static String texto(View raiz, int id) {
        return ((TextView) raiz.findViewById(id)).getText().toString();
    }

    /**
     * A view and every view under it.
     */
    private static List<View> vistas(View v) {
        // Depth-first, parent before children; the instanceof test in the loop makes a plain view
        // end with just itself.
        List<View> todas = new ArrayList<>(Collections.singletonList(v));
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            todas.addAll(vistas(((ViewGroup) v).getChildAt(i)));
        }
        return todas;
    }

    /**
     * The non-empty texts of a view and its children, joined by "|".
     */
    private static String textos(View v) {
        List<String> partes = new ArrayList<>();
        for (View vista : vistas(v)) {
            // Views with empty text are skipped; visibility is not checked, so a hidden label that
            // has text still appears.
            if (vista instanceof TextView && ((TextView) vista).getText().length() > 0) {
                partes.add(((TextView) vista).getText().toString());
            }
        }
        return String.join("|", partes);
    }

    /**
     * Opens a tab and returns the rows of one of its lists, sorted.
     */
    private static List<String> filas(Principal p, int tab, int lista) {
        ((TabHost) p.findViewById(R.id.tabHost)).setCurrentTab(tab);
        // Idling runs the tab change listener and the list layout before the rows are read.
        shadowOf(getMainLooper()).idle();
        RecyclerView rv = (RecyclerView) p.findViewById(lista);
        List<String> filas = new ArrayList<>();
        // Only the rows the RecyclerView has laid out as children are read; sorting makes the
        // result independent of list order, and the tests compare against alphabetical lists.
        for (int i = 0; i < rv.getChildCount(); i++) {
            filas.add(textos(rv.getChildAt(i)));
        }
        Collections.sort(filas);
        return filas;
    }

    /**
     * Clicks the screen's button with that text, as its layout binds it.
     */
    private static void pulsar(Principal p, int texto) {
        // Searches the whole tab host, hidden tabs included, and clicks the first Button whose
        // text equals the string exactly; with no match nothing is clicked and no error is raised.
        for (View v : vistas(p.findViewById(R.id.tabHost))) {
            if (v instanceof Button && ((Button) v).getText().toString().equals(p.getString(texto))) {
                v.performClick();
                break;
            }
        }
        // Runs what the click posted to the main looper before returning.
        shadowOf(getMainLooper()).idle();
    }

    private static void tocar(View v) {
        long t = SystemClock.uptimeMillis();
        // Down and up share one down time and the point (1,1), 50 ms apart, so the view sees a
        // single tap inside its bounds.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private static AlertDialog esperarDialogo(final AlertDialog anterior) throws Exception {
        // Passing the previous dialog waits for a newer one, because the latest dialog is still
        // returned after it closes; null accepts the first dialog that shows.
        Dispositivo.esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != anterior
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String mensaje(AlertDialog d) {
        return texto(d.getWindow().getDecorView(), R.id.textoMensaje);
    }

    private static int icono(Principal p, int tab) {
        View indicador = ((TabWidget) p.findViewById(android.R.id.tabs)).getChildTabViewAt(tab);
        // The icon is compared by the drawable resource it was created from, as AnimacionTabHost
        // sets it with setImageResource.
        return shadowOf(((android.widget.ImageView) indicador.findViewById(R.id.imageView)).getDrawable()).getCreatedFromResId();
    }

    private static void esperarMs(long ms) throws Exception {
        final long fin = System.currentTimeMillis() + ms;
        // The condition checks only the wall clock; meanwhile esperar keeps idling the main
        // looper, so work scheduled in that span runs.
        Dispositivo.esperar(() -> System.currentTimeMillis() > fin);
    }

    @Test
    public void inicioMuestraPestanasYPaginas() throws Exception {
        dispositivo.ejemplo();
        Principal p = iniciar();

        assertEquals(4, ((TabWidget) p.findViewById(android.R.id.tabs)).getTabCount());
        assertEquals(R.drawable.tab1_on, icono(p, 0));
        assertEquals(R.drawable.tab2_off, icono(p, 1));

        PaginaPrincipal interna = Dispositivo.pagina(p, 0);
        // Storage: 4<<20 blocks of 4096 bytes is 17,179,869,184 bytes, shown as 17.18 GB; 1<<20
        // free blocks is 4.29 GB, so three quarters are used, 75 %.
        assertEquals("Memoria interna|Total: 17.18 GB|Libre: 4.29 GB", textos(interna.getView()));
        assertEquals(75, interna.getPorcentaje());
        PaginaPrincipal ram = Dispositivo.pagina(p, 1);
        // RAM: the three running processes use 1 GiB + 512 MiB + 256 MiB = 1.75 GiB, the system
        // process included; of 4 GiB that leaves 2.42 GB free and 43.75 % used, shown as 43, so
        // the share is cut, not rounded.
        assertEquals("RAM|Total: 4.29 GB|Libre: 2.42 GB", textos(ram.getView()));
        assertEquals(43, ram.getPorcentaje());
        PaginaPrincipal cpu = Dispositivo.pagina(p, 2);
        // Only the form is checked, as the number comes from the frequency file of the machine
        // running the test, or 0.
        assertTrue(textos(cpu.getView()).matches("CPU\\|Frecuencia: \\d+ MHz"));
        assertEquals(View.GONE, cpu.getView().findViewById(R.id.textoLibre).getVisibility());
        PaginaPrincipal temperatura = Dispositivo.pagina(p, 3);
        assertEquals("Temperatura", texto(temperatura.getView(), R.id.textoTitulo));
        // The battery's 385 tenths become 38 by integer division, so the half degree is dropped.
        assertEquals("38 °C", temperatura.getTotal());
        assertEquals(View.INVISIBLE, temperatura.getView().findViewById(R.id.textoTotal).getVisibility());
    }

    @Test
    public void paginasPasanSolasUnaVuelta() throws Exception {
        final Principal p = iniciar();
        final InfiniteViewPager pager = (InfiniteViewPager) p.findViewById(R.id.pagerPrincipal);
        long inicio = System.currentTimeMillis();
        // The first automatic turn, to page 1, must come no sooner than 13 s after the activity
        // starts.
        Dispositivo.esperar(() -> pager.getVisibility() == View.VISIBLE && pager.getCurrentItem() == 1);
        assertTrue(System.currentTimeMillis() - inicio >= 13000);

        for (int esperada : new int[]{2, 3, 0}) {
            // Each run of the timer task turns one page; from 3 the next is 0 because
            // InfiniteViewPager wraps positions modulo the four pages.
            p.new RemindTaskPaginas().run();
            assertEquals(esperada, pager.getCurrentItem());
        }
        // After one round the timer is cancelled: no turn comes 7 s later.
        esperarMs(8000);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void toqueDetienePaginas() throws Exception {
        Principal p = iniciar();
        InfiniteViewPager pager = (InfiniteViewPager) p.findViewById(R.id.pagerPrincipal);
        // A tap on the pager before the first turn stops the automatic turning: 15 s later, past
        // the 13 s of the first turn, it still shows page 0.
        tocar(pager);
        esperarMs(15000);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void pagerDaLaVueltaPorElCamino() throws Exception {
        Principal p = iniciar();
        InfiniteViewPager pager = (InfiniteViewPager) p.findViewById(R.id.pagerPrincipal);
        int x = pager.getScrollX();
        int ancho = pager.getWidth();
        // From page 0, going to 3 is ((3 - 0) % 4 + 4) % 4 = 3 steps, more than half of 4, so
        // InfiniteViewPager takes -1 instead and the scroll moves back one page width.
        pager.setCurrentItem(3, false);
        assertEquals(3, pager.getCurrentItem());
        assertEquals(x - ancho, pager.getScrollX());
        // Item 4 from page 3 is ((4 - 3) % 4 + 4) % 4 = 1 step forward, which lands on page 0 at
        // the starting scroll offset again.
        pager.setCurrentItem(4, false);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(x, pager.getScrollX());
    }

    @Test
    public void pestanasCambianIconosYContenido() throws Exception {
        dispositivo.ejemplo();
        Principal p = iniciar();
        TabHost tabHost = (TabHost) p.findViewById(R.id.tabHost);

        // Index 2 is the third tab, so AnimacionTabHost gives it tab3_on and the others their off
        // icons, shows its content and starts the fade-in.
        tabHost.setCurrentTab(2);
        assertEquals(R.drawable.tab3_on, icono(p, 2));
        assertEquals(R.drawable.tab1_off, icono(p, 0));
        assertEquals(View.VISIBLE, p.findViewById(R.id.tab3).getVisibility());
        assertEquals(View.GONE, p.findViewById(R.id.tab1).getVisibility());
        assertNotNull(tabHost.getCurrentView().getAnimation());

        // The app count is smaller before the apps tab opens; opening index 3 sets it to 28 and
        // shows 3, the example's three user apps.
        TextView cantidad = (TextView) p.findViewById(R.id.textoCantApps);
        assertTrue(cantidad.getTextSize() < 28);
        tabHost.setCurrentTab(3);
        assertEquals(28, cantidad.getTextSize(), 0.1);
        assertEquals("3", cantidad.getText().toString());
    }

    @Test
    public void presentacionUnaVezPorInstalacion() throws Exception {
        final Principal p = iniciar();
        // Five tour steps in this order; the first four carry the next-button text and the last
        // the done text.
        int[] pasos = {R.string.case_bienvenido, R.string.case_informacion, R.string.case_temperatura, R.string.case_limpiador, R.string.case_apps};
        for (int i = 0; i < pasos.length; i++) {
            Dispositivo.esperar(() -> Dispositivo.presentacion(p) != null);
            MaterialShowcaseView paso = Dispositivo.presentacion(p);
            assertEquals(p.getString(pasos[i]) + "|" + p.getString(i < 4 ? R.string.siguiente : R.string.listo), textos(paso));
            // A tap on the step moves the tour on.
            tocar(paso);
        }
        assertNull(Dispositivo.presentacion(p));

        // A second start in the same test, on the same installation, shows no tour; 2.5 s covers
        // TareaPresentacion's 1 s wait before the tour would begin.
        Principal otra = iniciar();
        esperarMs(2500);
        assertNull(Dispositivo.presentacion(otra));
    }

    @Test
    public void enfriarCierraAppsYBajaTemperatura() throws Exception {
        dispositivo.ejemplo();
        final Principal p = iniciar();
        // Only running user apps are listed: Notas is installed but not running and
        // com.android.systemui is not an installed package, so the rows are Mapas and Radio.
        assertEquals(Arrays.asList("Mapas", "Radio"), filas(p, 1, R.id.recyclerTemperatura));
        RecyclerView lista = (RecyclerView) p.findViewById(R.id.recyclerTemperatura);
        assertEquals(3, ((GridLayoutManager) lista.getLayoutManager()).getSpanCount());
        TextView temperatura = (TextView) p.findViewById(R.id.textoTemperatura);
        assertEquals("38 °C", temperatura.getText().toString());

        pulsar(p, R.string.enfriar);
        // Cooling first shows its animation layout and hides the button layout, then brings the
        // button layout back when it ends.
        Dispositivo.esperar(() -> p.findViewById(R.id.imageEnfriando).getAnimation() != null);
        assertEquals(View.VISIBLE, p.findViewById(R.id.layoutEnfriarAnimacion).getVisibility());
        assertEquals(View.GONE, p.findViewById(R.id.layoutEnfriar).getVisibility());
        Dispositivo.esperar(() -> p.findViewById(R.id.layoutEnfriar).getVisibility() == View.VISIBLE);

        // After cooling the shown temperature is one degree lower, the list is empty and its label
        // says there are no apps to close.
        assertEquals("37 °C", temperatura.getText().toString());
        assertEquals(p.getString(R.string.no_hay_apps_a_cerrar), texto(p.findViewById(R.id.tab2), R.id.labelAppsEnfriar));
        assertEquals(View.GONE, lista.getVisibility());
        // The ActivityManager shadow reports the last package asked to be killed in the
        // background, here Radio.
        assertEquals("com.ejemplo.radio", shadowOf((ActivityManager) p.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());

        // A second cooling in the same session shows the limit dialog instead.
        pulsar(p, R.string.enfriar);
        assertEquals(p.getString(R.string.limite_enfriar), mensaje(esperarDialogo(null)));
    }

    @Test
    public void temperaturaEnfriadaBajaUnGradoHasta54() throws Exception {
        dispositivo.bateria(600);
        Principal p = iniciar();
        TextView temperatura = (TextView) p.findViewById(R.id.textoTemperatura);
        // 600 tenths read as 60 °C and show in red.
        assertEquals("60 °C", temperatura.getText().toString());
        assertEquals(p.getResources().getColor(R.color.rojo), temperatura.getCurrentTextColor());

        // After cooling, a reading above 54 shows as 54 in the secondary color; page 3 shows it as
        // "54°C", without the space used on the cooling tab.
        p.actualizarTemperatura();
        assertEquals("54 °C", temperatura.getText().toString());
        assertEquals(p.getResources().getColor(R.color.secondary), temperatura.getCurrentTextColor());
        assertEquals("54°C", Dispositivo.pagina(p, 3).getTotal());

        dispositivo.bateria(500);
        // A new reading of 50, below 54, shows as read; a further update with the same reading
        // lowers it one degree to 49.
        p.actualizarTemperatura();
        assertEquals("50 °C", temperatura.getText().toString());
        p.actualizarTemperatura();
        assertEquals("49 °C", temperatura.getText().toString());
    }

    @Test
    public void sinAppsNiCacheMuestraLimites() throws Exception {
        Principal p = iniciar();
        // With no cache the cache tab shows the no-memory text and keeps labelCacheCant visible.
        assertEquals(p.getString(R.string.no_hay_memoria), texto(p.findViewById(R.id.tab3), R.id.textoCacheLimpiar));
        assertEquals(View.VISIBLE, p.findViewById(R.id.labelCacheCant).getVisibility());

        pulsar(p, R.string.enfriar);
        // With nothing to close or clean, both buttons lead to their limit dialogs; the second
        // wait passes the first dialog so it accepts only a newer one.
        AlertDialog enfriar = esperarDialogo(null);
        assertEquals(p.getString(R.string.limite_enfriar), mensaje(enfriar));
        pulsar(p, R.string.limpiar);
        assertEquals(p.getString(R.string.limite_limpiar), mensaje(esperarDialogo(enfriar)));
    }

    @Test
    public void escaneoListaCacheInternaYExterna() throws Exception {
        dispositivo.ejemplo();
        Principal p = iniciar();
        // Each row adds an app's internal and external cache: Mapas 2 MiB + 1 MiB = 3,145,728
        // bytes, 3.15 MB; Notas 512 KiB = 524,288 bytes, 524 kB; Radio has none and gets no row.
        assertEquals(Arrays.asList("Mapas|3.15 MB", "Notas|524 kB"), filas(p, 2, R.id.recyclerCache));
        // The total is 3,670,016 bytes, shown as 3.67 MB.
        assertEquals("3.67 MB", texto(p.findViewById(R.id.tab3), R.id.textoCache));
        assertEquals(View.GONE, p.findViewById(R.id.labelCacheCant).getVisibility());
    }

    @Test
    public void limpiarLiberaCacheUnaVez() throws Exception {
        dispositivo.ejemplo();
        final Principal p = iniciar();
        ((TabHost) p.findViewById(R.id.tabHost)).setCurrentTab(2);
        pulsar(p, R.string.limpiar);
        AlertDialog resumen = esperarDialogo(null);

        // The summary reports the 3.67 MB found by the scan at start; the shown cache drops to 0
        // B, the list hides and the clean layout shows again.
        assertEquals("Se han limpiado 3.67 MB de memoria caché", mensaje(resumen));
        assertEquals("0 B", texto(p.findViewById(R.id.tab3), R.id.textoCache));
        assertEquals(p.getString(R.string.no_hay_memoria), texto(p.findViewById(R.id.tab3), R.id.textoCacheLimpiar));
        assertEquals(View.GONE, p.findViewById(R.id.recyclerCache).getVisibility());
        assertEquals(View.VISIBLE, p.findViewById(R.id.layoutLimpiar).getVisibility());

        // The positive button closes the summary; a second clean then gets the limit dialog.
        resumen.findViewById(R.id.botonPositivo).performClick();
        assertFalse(resumen.isShowing());
        pulsar(p, R.string.limpiar);
        assertEquals(p.getString(R.string.limite_limpiar), mensaje(esperarDialogo(resumen)));
    }

    @Test
    public void optimizarCierraLimpiaYBorraApks() throws Exception {
        dispositivo.ejemplo();
        // The downloads folder holds an APK and a non-APK file; optimizing must delete only the
        // APK.
        File descargas = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        descargas.mkdirs();
        File apk = new File(descargas, "viejo.apk");
        File foto = new File(descargas, "foto.jpg");
        assertTrue(apk.createNewFile() && foto.createNewFile());
        final Principal p = iniciar();

        pulsar(p, R.string.optimizar);
        final TextView pasos = (TextView) p.findViewById(R.id.textoOptimizando);
        // Polls the step label on every looper pass until a dialog appears; the ordered set keeps
        // each text once, in first-seen order, starting from the empty label before the first
        // step.
        final Set<String> vistos = new LinkedHashSet<>();
        Dispositivo.esperar(() -> {
            vistos.add(pasos.getText().toString());
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        });
        assertEquals(Arrays.asList("", p.getString(R.string.optimizando), p.getString(R.string.disminuyendo_temperatura),
                p.getString(R.string.limpiando_memoria_cache), p.getString(R.string.eliminando_archivos), p.getString(R.string.listo)),
                new ArrayList<>(vistos));
        assertFalse(apk.exists());
        assertTrue(foto.exists());
        assertEquals("0 B", texto(p.findViewById(R.id.tab3), R.id.textoCache));
        assertEquals("37 °C", texto(p.findViewById(R.id.tab2), R.id.textoTemperatura));

        AlertDialog resultado = ShadowAlertDialog.getLatestAlertDialog();
        // Waiting and idling 4 s lets the result dialog's percentage circle finish its animation
        // before its value is read.
        esperarMs(500);
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        float porcentaje = ((CircleProgressView) resultado.findViewById(R.id.circlePorcentaje)).getValue();
        // Two apps closed, plus 14 to 18 for the cache.
        assertTrue(porcentaje >= 16 && porcentaje <= 20 && porcentaje == Math.round(porcentaje));

        // Closing the result leaves the first tab's information label saying the device has been
        // optimized; a second optimize gets the limit dialog.
        resultado.findViewById(R.id.botonPositivo).performClick();
        assertEquals(p.getString(R.string.su_dispositivo_se_ha_optimizado), texto(p.findViewById(R.id.tab1), R.id.labelInformacion));
        pulsar(p, R.string.optimizar);
        assertEquals(p.getString(R.string.limite_optimizar), mensaje(esperarDialogo(resultado)));
    }

    @Test
    public void optimizarTrasLimpiarCuentaHasta50Apps() throws Exception {
        // 51 user apps, each running with 1024 kB in use and 1024 bytes of cache.
        for (int i = 0; i < 51; i++) {
            dispositivo.instalar("data/app", "com.ejemplo.app" + i, "App " + i, 1024, 1024, 0);
            dispositivo.ejecutar("com.ejemplo.app" + i, 200 + i, 1024);
        }
        Principal p = iniciar();
        ((TabHost) p.findViewById(R.id.tabHost)).setCurrentTab(2);
        // Cleaning first leaves no cache, so the optimize result counts only closed apps: 51 of
        // them, held at 50.
        pulsar(p, R.string.limpiar);
        AlertDialog resumen = esperarDialogo(null);
        resumen.dismiss();
        ((TabHost) p.findViewById(R.id.tabHost)).setCurrentTab(0);

        pulsar(p, R.string.optimizar);
        AlertDialog resultado = esperarDialogo(resumen);
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        assertEquals(50, ((CircleProgressView) resultado.findViewById(R.id.circlePorcentaje)).getValue(), 0);
    }

    @Test
    public void compartirAbreSelectorConTexto() throws Exception {
        final Principal p = iniciar();
        // notificarOptimizacion shows the result dialog directly with the given percentage,
        // without running an optimization.
        p.notificarOptimizacion(42);
        AlertDialog resultado = esperarDialogo(null);
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        assertEquals(42, ((CircleProgressView) resultado.findViewById(R.id.circlePorcentaje)).getValue(), 0);

        final RippleView ripple = (RippleView) resultado.findViewById(R.id.rippleCompartir);
        tocar(ripple);
        final Canvas canvas = new Canvas(Bitmap.createBitmap(ripple.getWidth(), ripple.getHeight(), Bitmap.Config.ARGB_8888));
        final Intent[] iniciada = new Intent[1];
        // The loop draws the ripple on every pass, so its animation advances while the test waits
        // for the activity the touch starts; the started intent is kept for the checks.
        Dispositivo.esperar(() -> {
            ripple.draw(canvas);
            return (iniciada[0] = shadowOf(p).getNextStartedActivity()) != null;
        });
        assertEquals(Intent.ACTION_CHOOSER, iniciada[0].getAction());
        assertEquals(p.getString(R.string.seleccione), iniciada[0].getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps a plain-text send intent whose text begins with the app's share
        // string.
        Intent compartir = iniciada[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, compartir.getAction());
        assertEquals("text/plain", compartir.getType());
        assertTrue(compartir.getStringExtra(Intent.EXTRA_TEXT).startsWith(p.getString(R.string.ahorra_su_memoria)));
    }

    @Test
    public void appsListaInstaladasDeUsuario() throws Exception {
        dispositivo.ejemplo();
        // A package under system/app is installed too, yet only the three data/app packages are
        // listed.
        dispositivo.instalar("system/app", "com.ejemplo.sistema", "Sistema", 1024, 0, 0);
        Principal p = iniciar();
        // Each row is name, package and APK file size: 3 MiB, 1 MiB and 2 MiB show as 3.15, 1.05
        // and 2.10 MB.
        assertEquals(Arrays.asList("Mapas|com.ejemplo.mapas|3.15 MB", "Notas|com.ejemplo.notas|1.05 MB", "Radio|com.ejemplo.radio|2.10 MB"),
                filas(p, 3, R.id.recyclerApps));
        RecyclerView lista = (RecyclerView) p.findViewById(R.id.recyclerApps);
        assertFalse(((com.rey.material.widget.CheckBox) lista.getChildAt(0).findViewById(R.id.checkDesactivar)).isChecked());
        // Used over total storage: 17.18 GB minus 4.29 GB free is 12.88 GB.
        assertEquals("12.88 GB / 17.18 GB", texto(p.findViewById(R.id.tab4), R.id.textoMemoriaSistema));
        assertEquals("3", texto(p.findViewById(R.id.tab4), R.id.textoCantApps));
    }

    @Test
    public void paquetesExcluidos() throws Exception {
        Principal p = iniciar();
        // The settings app and this app's own package are excluded; a package with a process
        // suffix and an ordinary app are not.
        assertFalse(p.verificarPaqueteNoExcluido("com.android.settings"));
        assertFalse(p.verificarPaqueteNoExcluido("com.valdetia.limpiadordememoria"));
        assertTrue(p.verificarPaqueteNoExcluido("com.android.phone:remote"));
        assertTrue(p.verificarPaqueteNoExcluido("com.ejemplo.mapas"));
    }

    /**
     * Checks the boxes of the apps list's rows whose text starts with one of the names.
     */
    private static void marcar(Principal p, String... nombres) {
        RecyclerView lista = (RecyclerView) p.findViewById(R.id.recyclerApps);
        for (int i = 0; i < lista.getChildCount(); i++) {
            View fila = lista.getChildAt(i);
            for (String nombre : nombres) {
                // A row matches only when its name text equals the given name exactly; clicking
                // the box toggles it.
                if (texto(fila, R.id.textoNombreApp).equals(nombre)) {
                    fila.findViewById(R.id.checkDesactivar).performClick();
                }
            }
        }
    }

    @Test
    public void moverAbreAjustesDeCadaAppMarcada() throws Exception {
        dispositivo.ejemplo();
        Principal p = iniciar();
        // Opening the apps tab first lays out its rows, so the boxes and buttons act on them.
        filas(p, 3, R.id.recyclerApps);
        pulsar(p, R.string.detener);
        // With no box checked, stopping opens nothing and shows no toast.
        assertNull(shadowOf(p).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());

        marcar(p, "Mapas", "Radio");
        pulsar(p, R.string.detener);
        List<String> abiertas = new ArrayList<>();
        // Drains every started activity; each checked app gets its application-details settings
        // screen, in no relied-on order.
        for (Intent i; (i = shadowOf(p).getNextStartedActivity()) != null; ) {
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, i.getAction());
            abiertas.add(i.getDataString());
        }
        Collections.sort(abiertas);
        assertEquals(Arrays.asList("package:com.ejemplo.mapas", "package:com.ejemplo.radio"), abiertas);
        assertEquals(p.getString(R.string.pulse_forzar_detencion), textos(ShadowToast.getLatestToast().getView()));
    }

    @Test
    public void desinstalarPideCadaAppYReconstruyeLista() throws Exception {
        dispositivo.ejemplo();
        ActivityController<Principal> controlador = Dispositivo.iniciar();
        Principal p = controlador.get();
        Dispositivo.esperarEscaneo(p);
        filas(p, 3, R.id.recyclerApps);
        marcar(p, "Notas");
        // Only the checked app gets an uninstall request, one intent in all.
        pulsar(p, R.string.desinstalar);
        Intent pedida = shadowOf(p).getNextStartedActivity();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, pedida.getAction());
        assertEquals("package:com.ejemplo.notas", pedida.getDataString());
        assertNull(shadowOf(p).getNextStartedActivity());

        shadowOf(p.getPackageManager()).removePackage("com.ejemplo.notas");
        // After the package is removed, a pause and resume rebuild the list and the count from the
        // package manager.
        controlador.pause().resume();
        assertEquals(Arrays.asList("Mapas|com.ejemplo.mapas|3.15 MB", "Radio|com.ejemplo.radio|2.10 MB"), filas(p, 3, R.id.recyclerApps));
        assertEquals("2", texto(p.findViewById(R.id.tab4), R.id.textoCantApps));
    }

    @Test
    public void memoriaConLimitesYTotalesCero() throws Exception {
        dispositivo.instalar("data/app", "com.ejemplo.mapas", "Mapas", 1024, 0, 0);
        dispositivo.ejecutar("com.ejemplo.mapas", 101, 1 << 20);
        // Radio's entry replaces the memory set by ejecutar with one that has 1 GiB of shared
        // dirty memory and no PSS.
        Debug.MemoryInfo compartida = new Debug.MemoryInfo();
        compartida.dalvikSharedDirty = 1 << 20;
        dispositivo.ejecutar("com.ejemplo.radio", 102, 0);
        GestorActividades.setMemoria(102, compartida);
        dispositivo.memoriaRam(4L << 30);
        // 200 free blocks on a total of 100 make free larger than total.
        dispositivo.almacenamiento(100, 200);
        Principal p = iniciar();
        // Each process counts the larger of PSS and shared dirty: 2 GiB of 4 GiB.
        assertEquals(50, Dispositivo.pagina(p, 1).getPorcentaje());
        // The storage page shows 100 and the apps tab shows used equal to total: 100 blocks of
        // 4096 bytes is 409,600 bytes, 410 kB.
        assertEquals(100, Dispositivo.pagina(p, 0).getPorcentaje());
        assertEquals("410 kB / 410 kB", texto(p.findViewById(R.id.tab4), R.id.textoMemoriaSistema));

        // The same 2 GiB in use on 1 GiB of RAM is held at 100; storage of zero blocks gives 0.
        dispositivo.memoriaRam(1L << 30);
        dispositivo.almacenamiento(0, 0);
        p = iniciar();
        assertEquals(100, Dispositivo.pagina(p, 1).getPorcentaje());
        assertEquals(0, Dispositivo.pagina(p, 0).getPorcentaje());

        // A RAM total of 0 gives 0.
        dispositivo.memoriaRam(0);
        p = iniciar();
        assertEquals(0, Dispositivo.pagina(p, 1).getPorcentaje());
    }

    @Test
    public void usoCpuEsLaCuentaDeAppsEntre15Y100() throws Exception {
        int instaladas = 0;
        // Each pair is apps running and the expected CPU page percentage: counts from 15 to 100
        // show as the count, while 14 and 101 show 30. Apps accumulate across cases, so each case
        // adds only the difference.
        for (int[] caso : new int[][]{{14, 30}, {15, 15}, {100, 100}, {101, 30}}) {
            for (; instaladas < caso[0]; instaladas++) {
                dispositivo.instalar("data/app", "com.ejemplo.app" + instaladas, "App", 0, 0, 0);
                dispositivo.ejecutar("com.ejemplo.app" + instaladas, 200 + instaladas, 0);
            }
            // A new activity per case reads the grown device.
            assertEquals(caso[1], Dispositivo.pagina(iniciar(), 2).getPorcentaje());
        }
    }
}
