package com.valdetia.limpiadordememoria;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;
import android.os.Debug;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.valdetia.limpiadordememoria.dispositivo.GestorActividades;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device that the start and the tests run the app on, given through Robolectric's shadows and
 * the device stand-ins: installed packages, running processes, memory, storage and battery.
 */
public class Dispositivo {

    private final Context context;
    private final List<ActivityManager.RunningAppProcessInfo> procesos = new ArrayList<>();

    public Dispositivo(Context context) {
        this.context = context;
    }

    /**
     * Installs a package whose APK is a real file of the given size in the given folder (data/app,
     * system/app), with its cache sizes.
     */
    public void instalar(String carpeta, String paquete, String nombre, long apk, long cache, long cacheExterna) throws IOException {
        File archivo = new File(context.getCacheDir(), carpeta + "/" + paquete + ".apk");
        archivo.getParentFile().mkdirs();
        try (RandomAccessFile raf = new RandomAccessFile(archivo, "rw")) {
            raf.setLength(apk);
        }
        PackageInfo info = new PackageInfo();
        info.packageName = paquete;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = paquete;
        info.applicationInfo.nonLocalizedLabel = nombre;
        info.applicationInfo.sourceDir = archivo.getPath();
        info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        PackageStats stats = new PackageStats(paquete);
        stats.cacheSize = cache;
        stats.externalCacheSize = cacheExterna;
        shadowOf(context.getPackageManager()).addPackage(info, stats);
        shadowOf(context.getPackageManager()).setApplicationIcon(paquete, new ColorDrawable(Color.GRAY));
    }

    /**
     * Runs a process with the given memory in use (total PSS, kB).
     */
    public void ejecutar(String proceso, int pid, int pssKb) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(proceso, pid, new String[]{proceso});
        procesos.add(info);
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(procesos);
        Debug.MemoryInfo memoria = new Debug.MemoryInfo();
        memoria.dalvikPss = pssKb;
        GestorActividades.setMemoria(pid, memoria);
    }

    public void memoriaRam(long total) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = total;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
    }

    /**
     * Internal storage in 4096-byte blocks.
     */
    public void almacenamiento(int bloques, int libres) {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), bloques, libres, libres);
    }

    /**
     * Battery temperature in tenths of a degree, as the sticky battery broadcast gives it.
     */
    public void bateria(int decimas) {
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, decimas));
    }

    /**
     * A device with three user apps (two running, two with cache), a system process, 4 GiB of RAM,
     * 16 GiB of storage and a battery at 38.5 degrees.
     */
    public Dispositivo ejemplo() throws IOException {
        instalar("data/app", "com.ejemplo.mapas", "Mapas", 3 << 20, 2 << 20, 1 << 20);
        instalar("data/app", "com.ejemplo.notas", "Notas", 1 << 20, 512 << 10, 0);
        instalar("data/app", "com.ejemplo.radio", "Radio", 2 << 20, 0, 0);
        ejecutar("com.ejemplo.mapas", 101, 1 << 20);
        ejecutar("com.ejemplo.radio", 102, 512 << 10);
        ejecutar("com.android.systemui", 103, 256 << 10);
        memoriaRam(4L << 30);
        almacenamiento(4 << 20, 1 << 20);
        bateria(385);
        return this;
    }

    public static ActivityController<Principal> iniciar() {
        return Robolectric.buildActivity(Principal.class).setup();
    }

    /**
     * Shows page i of the main pager and returns it.
     */
    public static PaginaPrincipal pagina(Principal principal, int i) {
        ((ViewPager) principal.findViewById(R.id.pagerPrincipal)).setCurrentItem(i, false);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : principal.getSupportFragmentManager().getFragments()) {
            if (((PaginaPrincipal) f).getIndex() == i) {
                return (PaginaPrincipal) f;
            }
        }
        return null;
    }

    /**
     * The welcome tour's step shown over the activity, or null.
     */
    public static MaterialShowcaseView presentacion(Principal principal) {
        ViewGroup decor = (ViewGroup) principal.getWindow().getDecorView();
        View ultima = decor.getChildAt(decor.getChildCount() - 1);
        return ultima instanceof MaterialShowcaseView ? (MaterialShowcaseView) ultima : null;
    }

    /**
     * Runs the main looper until onCreate's cache scan has ended.
     */
    public static void esperarEscaneo(final Principal principal) throws Exception {
        esperar(() -> ((RecyclerView) principal.findViewById(R.id.recyclerCache)).getAdapter() != null);
    }

    /**
     * Runs the main looper, as the device's UI thread would, until the condition holds.
     */
    public static void esperar(Callable<Boolean> condicion) throws Exception {
        long limite = System.currentTimeMillis() + 60000;
        while (!condicion.call()) {
            if (System.currentTimeMillis() > limite) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
