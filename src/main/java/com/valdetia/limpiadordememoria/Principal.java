/*
 * Runs a one-screen device cleaner that measures RAM, internal storage, a CPU temperature reading
 * and per-app cache, shows these on four auto-rotating pager pages and four tabs, and offers cool,
 * clean, optimize, move and uninstall actions. onCreate binds the views first, then fills the
 * shared measurement fields that the pages and tabs read. Each long action is an AsyncTask whose
 * setData must run on the UI thread before execute. Its background step kills processes or frees
 * storage, and its onPostExecute reverses the fade animations and shows a result dialog. The
 * permitir flags start true and are set false once their action has run.
 */
package com.valdetia.limpiadordememoria;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.RemoteException;
import android.os.StatFs;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import at.grabner.circleprogress.CircleProgressView;

import com.andexert.library.RippleView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.hanks.htextview.HTextView;
import com.valdetia.limpiadordememoria.library.AnimacionTabHost;
import com.valdetia.limpiadordememoria.library.FButton;
import com.valdetia.limpiadordememoria.library.InfinitePagerAdapter;
import com.valdetia.limpiadordememoria.library.InfiniteViewPager;
import com.valdetia.limpiadordememoria.tasks.TareaPresentacion;
import com.valdetia.limpiadordememoria.util.DataCpu;
import com.splunk.mint.Mint;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

/**
 * The inner AsyncTasks and the TimerTask read and write this activity's fields directly instead of
 * receiving values as parameters, so these fields are shared state between the UI thread and
 * background threads.
 */
public class Principal extends FragmentActivity {

    /**
     * Loaded once in iniciarComponentes and replayed on the temperature text when the cooling
     * task's closing fade-in ends.
     */
    private Animation animationBlink;
    private InterstitialAd mInterstitialAd;
    /**
     * True until the interstitial has been shown; showInterstitial clears it, so at most one
     * interstitial appears per activity instance.
     */
    private boolean mostrarPublicidad;
    /**
     * Controls automatic pager rotation; a touch on the pager or reaching item 3 clears it, and
     * onResume then no longer starts the timer.
     */
    private Boolean permitirPaginas;

    private RecyclerView recyclerTemperatura;
    /**
     * Running third-party apps found by actualizarTemperatura; its size also feeds usoCPU, and it
     * is not rebuilt once permitirEnfriar is false.
     */
    private List<ItemsBaseApp> listaTemperatura;
    private TextView labelTemperaturaCant;
    private TextView textoTemperatura;
    private TextView labelAppsEnfriar;
    /**
     * True until a cooling pass has run or no running app was found; while false,
     * actualizarTemperatura takes its after-cooling branch and enfriar shows the limit dialog.
     */
    private Boolean permitirEnfriar;

    private TextView labelCacheCant;
    private TextView textoCache;
    private TextView textoCacheLimpiar;
    private RecyclerView recyclerCache;
    /**
     * Apps with a cache above zero, filled by TaskScan from observer callbacks under a lock on
     * this list; each scan replaces it with a new list.
     */
    private List<ItemsBaseApp> listaCache;
    /**
     * Sum in bytes of the cache sizes reported during the last scan, later shown by
     * notificarLimpieza as the amount cleaned.
     */
    private long totalCache;
    /**
     * True until TaskClean finishes or TareaOptimizar reaches its last step; it also gates the
     * cache scan and the storage-freeing step of optimization.
     */
    private Boolean permitirLimpiar;

    private TextView textoMemoriaSistema;
    private TextView textoCantApps;
    private RecyclerView recyclerApps;
    /**
     * Installed non-system apps shown in the apps tab; mover and desinstalar act only on the items
     * whose isDetener flag is set.
     */
    private List<ItemsBaseApp> listaApps;

    /**
     * Written by actualizarMemoria: sizes are in bytes and percentages are whole numbers from 0 to
     * 100.
     */
    private int porcentajeRam;
    private long memoriaRamTotal;
    private long memoriaRamUso;
    private int porcentajeMemoriaInterna;
    private long memoriaInternaTotal;
    private long memoriaInternaUso;

    private TabHost tabHost;
    private DataCpu dataCpu;
    private FButton botonOptimizar;
    /**
     * True until TareaOptimizar reaches progress step 5, after which optimizar shows the limit
     * dialog.
     */
    private Boolean permitirOptimizar;

    private PaginaPrincipalAdaptador adapter;
    private InfiniteViewPager pagerPrincipal;
    private Timer timerPaginas;
    /**
     * Period in milliseconds between automatic page changes; the first change waits 14000 ms.
     */
    private static int TIEMPO_PAGINAS = 7000;

    /**
     * Value shown on the CPU page, derived in actualizarTemperatura from the number of listed
     * running apps: 15 to 100 is kept as is, and any other count gives 30.
     */
    private int usoCPU;
    /**
     * Last temperature in degrees Celsius, either read from DataCpu or adjusted in the
     * after-cooling branch of actualizarTemperatura.
     */
    private int temperatura;

    /**
     * Hidden PackageManager methods looked up by reflection in actualizarCache. They stay null if
     * the lookup throws, and each task that invokes them catches the resulting exception.
     */
    private Method mGetPackageSizeInfoMethod;
    private Method mFreeStorageAndNotifyMethod;


    /**
     * Status line, set when optimization reaches its last step and again when its result dialog is
     * closed.
     */
    private TextView labelInformacion;


    /**
     * Order matters. iniciarComponentes creates dataCpu and binds the views that the actualizar
     * methods use. actualizarMemoria must run before actualizarApps and before the page strings
     * below, because both read the RAM and storage fields it fills.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Mint.initAndStartSession(this, getString(R.string.splunk));
        setContentView(R.layout.activity_principal);

        iniciarComponentes();

        actualizarMemoria();
        actualizarTemperatura();
        actualizarCache();
        actualizarApps();

        // Free space is total minus used; for example, a total of 32,000,000,000 bytes with
        // 20,000,000,000 used passes 12,000,000,000 to formatSize.
        String totalMemoriaInterna = getString(R.string.total) + ": " + dataCpu.formatSize(memoriaInternaTotal);
        String libreMemoriaInterna = getString(R.string.libre) + ": " + dataCpu.formatSize(memoriaInternaTotal - memoriaInternaUso);

        String totalMemoriaRam = getString(R.string.total) + ": " + dataCpu.formatSize(memoriaRamTotal);
        String libreMemoriaRam = getString(R.string.libre) + ": " + dataCpu.formatSize(memoriaRamTotal - memoriaRamUso);

        // Pages are added in a fixed order: 0 storage, 1 RAM, 2 CPU, 3 temperature.
        // actualizarTemperatura later fetches page 3 by index, so this order must be kept. The
        // temperature page always gets 100 as its value and carries the reading only as text.
        adapter = new PaginaPrincipalAdaptador(getSupportFragmentManager());
        adapter.addFragment(PaginaPrincipal.newInstance(0, porcentajeMemoriaInterna, totalMemoriaInterna, libreMemoriaInterna));
        adapter.addFragment(PaginaPrincipal.newInstance(1, porcentajeRam, totalMemoriaRam, libreMemoriaRam));
        // The CPU page shows usoCPU as its value and the frequency string from DataCpu as its
        // text.
        adapter.addFragment(PaginaPrincipal.newInstance(2, usoCPU, getString(R.string.frecuencia) + ": " + dataCpu.getFrecuenciaCPU(), ""));
        adapter.addFragment(PaginaPrincipal.newInstance(3, 100, Integer.toString(temperatura) + " \u00B0C", ""));
        PagerAdapter pagerAdapter = new InfinitePagerAdapter(adapter);
        pagerPrincipal.setAdapter(pagerAdapter);

        // Banner and interstitial ads are requested here; the interstitial is displayed later,
        // only by showInterstitial and only once it reports loaded.
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial));

        AdRequest adRequestinterstitial = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequestinterstitial);
        mostrarPublicidad = true;

        // The presentation task gets this activity after every view, measurement and pager page
        // above exists.
        TareaPresentacion tp = new TareaPresentacion();
        tp.setData(this);
        tp.execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt on every resume, so the apps tab reflects changes made in the settings or
        // uninstall screens opened by mover and desinstalar.
        actualizarApps();

        // The pager slides in and becomes visible only when that animation ends. A new Timer is
        // created each time because onPause cancels the previous one, and a cancelled Timer cannot
        // be scheduled again.
        if (permitirPaginas) {
            Animation animation = AnimationUtils.loadAnimation(Principal.this, R.anim.right_in_low);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    pagerPrincipal.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            pagerPrincipal.startAnimation(animation);

            timerPaginas = new Timer();
            // First page change after 14000 ms, then one every TIEMPO_PAGINAS (7000 ms) until the
            // timer is cancelled.
            timerPaginas.scheduleAtFixedRate(new RemindTaskPaginas(), 14000, TIEMPO_PAGINAS);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the page timer so no page change is posted while the activity is paused.
        timerPaginas.cancel();
    }

    /**
     * Binds views, builds the four tabs and sets every permitir flag to true; it must run before
     * any actualizar method, because they use dataCpu and these views.
     */
    public void iniciarComponentes() {
        animationBlink = AnimationUtils.loadAnimation(Principal.this, R.anim.blink);

        tabHost = (TabHost) findViewById(R.id.tabHost);
        tabHost.setup();
        setNewTab(tabHost, "tab1", R.drawable.tab1_off, R.id.tab1);
        setNewTab(tabHost, "tab2", R.drawable.tab2_off, R.id.tab2);
        setNewTab(tabHost, "tab3", R.drawable.tab3_off, R.id.tab3);
        setNewTab(tabHost, "tab4", R.drawable.tab4_off, R.id.tab4);
        // Tabs are created with their off icons, so the selected tab's icon is switched here to
        // its on variant; later tab switches go to the AnimacionTabHost listener.
        ImageView iv = (ImageView) tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).findViewById(R.id.imageView);
        switch (tabHost.getCurrentTab()) {
            case 0:
                iv.setImageDrawable(getResources().getDrawable(R.drawable.tab1_on));
                break;
            case 1:
                iv.setImageDrawable(getResources().getDrawable(R.drawable.tab2_on));
                break;
            case 2:
                iv.setImageDrawable(getResources().getDrawable(R.drawable.tab3_on));
                break;
            case 3:
                iv.setImageDrawable(getResources().getDrawable(R.drawable.tab4_on));
                break;
        }

        tabHost.setOnTabChangedListener(new AnimacionTabHost(this, tabHost));

        dataCpu = new DataCpu(this);
        pagerPrincipal = (InfiniteViewPager) findViewById(R.id.pagerPrincipal);
        // Any touch on the pager stops automatic rotation for the rest of this activity's life.
        // Returning false leaves the event to the pager, so manual swiping still works.
        pagerPrincipal.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                timerPaginas.cancel();
                permitirPaginas = false;
                return false;
            }
        });

        labelInformacion = (TextView) findViewById(R.id.labelInformacion);
        botonOptimizar = (FButton) findViewById(R.id.botonOptimizar);
        permitirOptimizar = true;
        permitirPaginas = true;

        recyclerTemperatura = (RecyclerView) findViewById(R.id.recyclerTemperatura);
        // Running apps are laid out in a three-column grid, while the cache and app tabs use
        // vertical lists.
        recyclerTemperatura.setLayoutManager(new GridLayoutManager(this, 3));
        textoTemperatura = (TextView) findViewById(R.id.textoTemperatura);
        labelAppsEnfriar = (TextView) findViewById(R.id.labelAppsEnfriar);
        labelTemperaturaCant = (TextView) findViewById(R.id.labelTemperaturaCant);
        permitirEnfriar = true;

        textoCache = (TextView) findViewById(R.id.textoCache);
        labelCacheCant = (TextView) findViewById(R.id.labelCacheCant);
        textoCacheLimpiar = (TextView) findViewById(R.id.textoCacheLimpiar);
        recyclerCache = (RecyclerView) findViewById(R.id.recyclerCache);
        LinearLayoutManager llm3 = new LinearLayoutManager(this);
        llm3.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerCache.setLayoutManager(llm3);

        permitirLimpiar = true;

        textoMemoriaSistema = (TextView) findViewById(R.id.textoMemoriaSistema);
        textoCantApps = (TextView) findViewById(R.id.textoCantApps);
        recyclerApps = (RecyclerView) findViewById(R.id.recyclerApps);
        LinearLayoutManager llm4 = new LinearLayoutManager(this);
        llm4.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerApps.setLayoutManager(llm4);
    }

    /**
     * Builds a five-step guided tour: the first tab, then the optimize button, then tabs 2, 3 and
     * 4. Every step uses the same colors and is dismissed by touch, and only the last step uses
     * R.string.listo as its dismiss text.
     */
    public void showcase() {
        MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(this, "showCase");

        MaterialShowcaseView.Builder v = new MaterialShowcaseView.Builder(this);
        v.setContentText(getString(R.string.case_bienvenido));
        v.setTarget(tabHost.getTabWidget().getChildAt(0));
        v.setContentTextColor(getResources().getColor(R.color.secondary));
        v.setMaskColour(getResources().getColor(R.color.amarillo_palido));
        v.setDismissOnTouch(true);
        v.setDismissText(getString(R.string.siguiente));
        sequence.addSequenceItem(v.build());

        MaterialShowcaseView.Builder v1 = new MaterialShowcaseView.Builder(this);
        v1.setContentText(getString(R.string.case_informacion));
        v1.setTarget(botonOptimizar);
        v1.setContentTextColor(getResources().getColor(R.color.secondary));
        v1.setMaskColour(getResources().getColor(R.color.amarillo_palido));
        v1.setDismissOnTouch(true);
        v1.setDismissText(getString(R.string.siguiente));
        sequence.addSequenceItem(v1.build());

        MaterialShowcaseView.Builder v2 = new MaterialShowcaseView.Builder(this);
        v2.setContentText(getString(R.string.case_temperatura));
        v2.setTarget(tabHost.getTabWidget().getChildAt(1));
        v2.setContentTextColor(getResources().getColor(R.color.secondary));
        v2.setMaskColour(getResources().getColor(R.color.amarillo_palido));
        v2.setDismissOnTouch(true);
        v2.setDismissText(getString(R.string.siguiente));
        sequence.addSequenceItem(v2.build());

        MaterialShowcaseView.Builder v3 = new MaterialShowcaseView.Builder(this);
        v3.setContentText(getString(R.string.case_limpiador));
        v3.setTarget(tabHost.getTabWidget().getChildAt(2));
        v3.setContentTextColor(getResources().getColor(R.color.secondary));
        v3.setMaskColour(getResources().getColor(R.color.amarillo_palido));
        v3.setDismissOnTouch(true);
        v3.setDismissText(getString(R.string.siguiente));
        sequence.addSequenceItem(v3.build());

        MaterialShowcaseView.Builder v4 = new MaterialShowcaseView.Builder(this);
        v4.setContentText(getString(R.string.case_apps));
        v4.setTarget(tabHost.getTabWidget().getChildAt(3));
        v4.setContentTextColor(getResources().getColor(R.color.secondary));
        v4.setMaskColour(getResources().getColor(R.color.amarillo_palido));
        v4.setDismissOnTouch(true);
        v4.setDismissText(getString(R.string.listo));
        sequence.addSequenceItem(v4.build());

        sequence.start();
    }

    /**
     * RAM use is the sum over running processes of the larger of total PSS and total shared dirty,
     * both reported in kilobytes, then converted to bytes. Storage use comes from DataCpu's total
     * and available figures.
     */
    public void actualizarMemoria() {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infos = manager.getRunningAppProcesses();

        double memoria;
        memoriaRamUso = 0;
        // Each process is queried on its own, and a failure for one is swallowed so the others
        // still count.
        for (ActivityManager.RunningAppProcessInfo processInfo : infos) {
            try {
                int[] pids = new int[]{processInfo.pid};
                Debug.MemoryInfo[] memoryInfoArray = manager.getProcessMemoryInfo(pids);
                if (memoryInfoArray[0].getTotalPss() >= memoryInfoArray[0].getTotalSharedDirty()) {
                    memoria = memoryInfoArray[0].getTotalPss();
                } else {
                    memoria = memoryInfoArray[0].getTotalSharedDirty();
                }
                memoriaRamUso = (long) (memoriaRamUso + memoria);
            } catch (Throwable t) {
            }
        }
        // Kilobytes to bytes: a sum of 524,288 KB becomes 536,870,912 bytes.
        memoriaRamUso = memoriaRamUso * 1024;
        memoriaRamTotal = dataCpu.getTotalMemoriaRAM();
        // A zero total yields 0 percent instead of a division by zero.
        if (memoriaRamTotal != 0) {
            // The summed figure is capped at the total so the percentage never exceeds 100; for
            // example, 1,073,741,824 used of 2,147,483,648 gives 50.
            if (memoriaRamUso >= memoriaRamTotal) {
                memoriaRamUso = memoriaRamTotal;
            }
            porcentajeRam = (int) (memoriaRamUso * 100 / memoriaRamTotal);
        } else {
            porcentajeRam = 0;
        }

        memoriaInternaTotal = dataCpu.getTotalInternaMemoria();
        if (memoriaInternaTotal != 0) {
            // Used storage is total minus available, and a negative result is treated as full. For
            // example, 16,000,000,000 total with 4,000,000,000 available gives 12,000,000,000 used
            // and 75 percent.
            memoriaInternaUso = memoriaInternaTotal - dataCpu.getDispInternaMemoria();
            if (memoriaInternaUso < 0) {
                memoriaInternaUso = memoriaInternaTotal;
            }
            porcentajeMemoriaInterna = (int) (memoriaInternaUso * 100 / memoriaInternaTotal);
        } else {
            porcentajeMemoriaInterna = 0;
        }
    }

    /**
     * permitirEnfriar selects one of two modes. Before cooling, it rebuilds listaTemperatura from
     * running apps and reads the temperature. After cooling, it shows the empty state, lowers or
     * caps the reading and pushes it to pager page 3. Both modes then color the text and derive
     * usoCPU.
     */
    public void actualizarTemperatura() {
        if (permitirEnfriar) {
            PackageManager pm = getPackageManager();
            ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

            listaTemperatura = new ArrayList<ItemsBaseApp>();
            List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
            List<ActivityManager.RunningAppProcessInfo> infos = manager.getRunningAppProcesses();
            // A process matches an installed app only when its process name equals the package
            // name, so secondary processes with names like package:service are not listed.
            // Excluded names and apps under /system/app/ are skipped, and the inner loop stops at
            // the first match.
            for (ActivityManager.RunningAppProcessInfo processInfo : infos) {
                if (verificarPaqueteNoExcluido(processInfo.processName)) {
                    for (ApplicationInfo packageInfo : packages) {
                        if (packageInfo.packageName.equals(processInfo.processName) && !packageInfo.sourceDir.contains("/system/app/")) {
                            listaTemperatura.add(new ItemsBaseApp(packageInfo.loadLabel(getPackageManager()).toString(), packageInfo.packageName, packageInfo.loadIcon(getPackageManager())));
                            break;
                        }
                    }
                }
            }

            // This local adapter shadows the pager adapter field; the else branch below uses the
            // field.
            ItemAdapterTemperatura adapter = new ItemAdapterTemperatura(listaTemperatura);
            recyclerTemperatura.setAdapter(adapter);

            // With nothing to close, cooling is disabled at once, so every later call takes the
            // else branch.
            if (listaTemperatura.size() == 0) {
                labelAppsEnfriar.setText(getString(R.string.no_hay_apps_a_cerrar));
                labelTemperaturaCant.setVisibility(View.VISIBLE);
                recyclerTemperatura.setVisibility(View.GONE);
                permitirEnfriar = false;
            }

            temperatura = dataCpu.getTemperaturaCPU();
        } else {
            labelAppsEnfriar.setText(getString(R.string.no_hay_apps_a_cerrar));
            labelTemperaturaCant.setVisibility(View.VISIBLE);
            recyclerTemperatura.setVisibility(View.GONE);

            // If the reading is unchanged since the last call it is lowered by one, and 55 or more
            // is capped at 54. Examples: 41 then 41 shows 40; 41 then 58 shows 54; 41 then 39
            // shows 39.
            int nuevaTemperatura = dataCpu.getTemperaturaCPU();
            if (temperatura == nuevaTemperatura) {
                temperatura--;
            } else {
                temperatura = nuevaTemperatura;
            }
            if (temperatura >= 55) {
                temperatura = 54;
            }

            // This needs the pager adapter built in onCreate, where index 3 was added as the
            // temperature page. setTotal replaces that page's text and actualizarPagina redraws
            // it.
            PaginaPrincipal paginaTemperatura = (PaginaPrincipal) adapter.getItem(3);
            paginaTemperatura.setTotal(Integer.toString(temperatura) + "\u00B0C");
            paginaTemperatura.actualizarPagina();
        }

        textoTemperatura.setText(Integer.toString(temperatura) + " \u00B0C");
        // Red from 55 °C upward; the after-cooling cap at 54 keeps the text in the normal color.
        if (temperatura >= 55) {
            textoTemperatura.setTextColor(getResources().getColor(R.color.rojo));
        } else {
            textoTemperatura.setTextColor(getResources().getColor(R.color.secondary));
        }

        // For example, 20 listed apps give usoCPU 20, while 8 or 120 give 30. In the after-cooling
        // branch the list is the one built by the last before-cooling call.
        if ((listaTemperatura.size() >= 15) && (listaTemperatura.size() <= 100)) {
            usoCPU = listaTemperatura.size();
        } else {
            usoCPU = 30;
        }
    }

    /**
     * Once cleaning has run, the whole method is skipped. Otherwise it resets the displayed cache
     * total, looks up the two hidden methods on the runtime class of the package manager, and
     * starts TaskScan. TaskScan then fills listaCache and totalCache off the UI thread.
     */
    public void actualizarCache() {
        if (permitirLimpiar) {

            textoCache.setText(dataCpu.formatSize(0));

            try {
                mGetPackageSizeInfoMethod = getPackageManager().getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
                mFreeStorageAndNotifyMethod = getPackageManager().getClass().getMethod("freeStorageAndNotify", long.class, IPackageDataObserver.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            TaskScan taskScan = new TaskScan();
            taskScan.execute();
        }
    }

    /**
     * Rebuilds the apps tab from every installed app that is not excluded and not under
     * /system/app/, running or not, showing its APK file size. It reads memoriaInternaUso and
     * memoriaInternaTotal, so actualizarMemoria must have run first.
     */
    public void actualizarApps() {
        textoMemoriaSistema.setText(dataCpu.formatSize(memoriaInternaUso) + " / " + dataCpu.formatSize(memoriaInternaTotal));

        PackageManager pm = getPackageManager();

        listaApps = new ArrayList<ItemsBaseApp>();


        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo packageInfo : packages) {
            if (verificarPaqueteNoExcluido(packageInfo.packageName) && !packageInfo.sourceDir.contains("/system/app/")) {
                // File.length() gives the APK size in bytes and returns 0 when the path does not
                // exist, so such an app shows a zero size.
                File file = new File(packageInfo.sourceDir);
                listaApps.add(new ItemsBaseApp(packageInfo.loadLabel(getPackageManager()).toString(), packageInfo.packageName, packageInfo.loadIcon(getPackageManager()), dataCpu.formatSize(file.length())));
            }
        }

        ItemAdapterApps adapter = new ItemAdapterApps(listaApps);
        recyclerApps.setAdapter(adapter);

        textoCantApps.setText(Integer.toString(listaApps.size()));
    }

    //Enfriar
    public void enfriar(View v) {
        // Re-scans running apps at click time instead of reusing listaTemperatura, so the kill
        // list matches what is running now. Cooling starts only when that list is non-empty and
        // cooling is still allowed; otherwise the limit dialog appears.
        PackageManager pm = getPackageManager();
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

        List<ItemsBaseApp> lista = new ArrayList<ItemsBaseApp>();
        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        List<ActivityManager.RunningAppProcessInfo> infos = manager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : infos) {
            if (verificarPaqueteNoExcluido(processInfo.processName)) {
                for (ApplicationInfo packageInfo : packages) {
                    if (packageInfo.packageName.equals(processInfo.processName) && !packageInfo.sourceDir.contains("/system/app/")) {
                        lista.add(new ItemsBaseApp(packageInfo.loadLabel(getPackageManager()).toString(), packageInfo.packageName, packageInfo.loadIcon(getPackageManager())));
                        break;
                    }
                }
            }
        }

        if ((lista.size() != 0) && (permitirEnfriar)) {

            TareaEnfriar tareaEnfriar = new TareaEnfriar();
            tareaEnfriar.setData(this, manager, lista);
            tareaEnfriar.execute();

        } else {
            // The dialogs in this class share one pattern: inflate custom_alert, set the message,
            // and make the single button dismiss. The dialog reference is final so the click
            // listener can close it.
            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            LayoutInflater inflater = getLayoutInflater();
            View custom_alert = inflater.inflate(R.layout.custom_alert, null);
            dialogBuilder.setView(custom_alert);
            final AlertDialog alertDialog = dialogBuilder.create();

            TextView textoMensaje = (TextView) custom_alert.findViewById(R.id.textoMensaje);
            Button botonPositivo = (Button) custom_alert.findViewById(R.id.botonPositivo);

            textoMensaje.setText(getResources().getString(R.string.limite_enfriar));
            botonPositivo.setText(getResources().getString(R.string.OK));
            botonPositivo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });

            alertDialog.show();
        }
    }

    //Limpiar el cache
    public void limpiar(View v) {


        // Cleaning is refused when it has already run or the last TaskScan found no app with
        // cache. Otherwise TaskClean hides the tab, frees storage and reports the result.
        if ((permitirLimpiar == false) || (listaCache.size() == 0)) {
            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            View custom_alert = getLayoutInflater().inflate(R.layout.custom_alert, null);
            dialogBuilder.setView(custom_alert);
            final AlertDialog alertDialog = dialogBuilder.create();

            TextView textoMensaje = (TextView) custom_alert.findViewById(R.id.textoMensaje);
            Button botonPositivo = (Button) custom_alert.findViewById(R.id.botonPositivo);

            textoMensaje.setText(getResources().getString(R.string.limite_limpiar));
            botonPositivo.setText(getResources().getString(R.string.OK));
            botonPositivo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });

            alertDialog.show();

        } else {
            TaskClean taskClean = new TaskClean();
            taskClean.setData(this);
            taskClean.execute();
        }
    }

    /**
     * Called when TaskClean's closing fade-in ends; it reports totalCache, the figure from the
     * last scan, as the amount cleaned.
     */
    public void notificarLimpieza() {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View custom_alert = getLayoutInflater().inflate(R.layout.custom_alert, null);
        dialogBuilder.setView(custom_alert);
        final AlertDialog alertDialog = dialogBuilder.create();

        TextView textoMensaje = (TextView) custom_alert.findViewById(R.id.textoMensaje);
        Button botonPositivo = (Button) custom_alert.findViewById(R.id.botonPositivo);

        textoMensaje.setText(getResources().getString(R.string.se_han_limpiado) + " " + dataCpu.formatSize(totalCache) + " " + getResources().getString(R.string.de_memoria_cache));
        botonPositivo.setText(getResources().getString(R.string.OK));
        botonPositivo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * Shows the optimization result with a circle that animates from 0 to x percent over 3000 ms,
     * where x is the porcentaje computed by TareaOptimizar. The share control opens a chooser for
     * a plain-text message, and OK updates labelInformacion before closing.
     */
    public void notificarOptimizacion(int x) {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View custom_alert_optimizado = getLayoutInflater().inflate(R.layout.custom_alert_optimizado, null);
        dialogBuilder.setView(custom_alert_optimizado);
        final AlertDialog alertDialog = dialogBuilder.create();

        final CircleProgressView circlePorcentaje;
        Button botonPositivo;
        RippleView rippleCompartir;

        circlePorcentaje = (CircleProgressView) custom_alert_optimizado.findViewById(R.id.circlePorcentaje);
        botonPositivo = (Button) custom_alert_optimizado.findViewById(R.id.botonPositivo);
        rippleCompartir = (RippleView) custom_alert_optimizado.findViewById(R.id.rippleCompartir);

        rippleCompartir.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                String mensaje = getResources().getString(R.string.ahorra_su_memoria) + " \nhttps://play.google.com/store/apps/details?id=com.quartzapp.optimizadorBateria&hl=es_419";
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, mensaje);
                startActivity(Intent.createChooser(share, getResources().getString(R.string.seleccione)));
            }
        });

        botonPositivo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                labelInformacion.setText(getString(R.string.su_dispositivo_se_ha_optimizado));
                alertDialog.dismiss();
            }
        });

        // Setting 0 first makes the animated fill always start from empty.
        circlePorcentaje.setValue(0);
        circlePorcentaje.setValueAnimated(0, x, 3000);

        alertDialog.show();
    }

    /**
     * Builds the same running-app list as enfriar, but starts TareaOptimizar even when that list
     * is empty, and the task still runs its other steps. After optimization has finished, the
     * limit dialog is shown instead.
     */
    public void optimizar(View v) {
        if (permitirOptimizar) {

            PackageManager pm = getPackageManager();
            ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

            List<ItemsBaseApp> lista = new ArrayList<ItemsBaseApp>();
            List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
            List<ActivityManager.RunningAppProcessInfo> infos = manager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo processInfo : infos) {
                if (verificarPaqueteNoExcluido(processInfo.processName)) {
                    for (ApplicationInfo packageInfo : packages) {
                        if (packageInfo.packageName.equals(processInfo.processName) && !packageInfo.sourceDir.contains("/system/app/")) {
                            lista.add(new ItemsBaseApp(packageInfo.loadLabel(getPackageManager()).toString(), packageInfo.packageName, packageInfo.loadIcon(getPackageManager())));
                            break;
                        }
                    }
                }
            }

            TareaOptimizar tareaOptimizar = new TareaOptimizar();
            tareaOptimizar.setData(this, manager, lista);
            tareaOptimizar.execute();

        } else {
            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            LayoutInflater inflater = getLayoutInflater();
            View custom_alert = inflater.inflate(R.layout.custom_alert, null);
            dialogBuilder.setView(custom_alert);
            final AlertDialog alertDialog = dialogBuilder.create();

            TextView textoMensaje = (TextView) custom_alert.findViewById(R.id.textoMensaje);
            Button botonPositivo = (Button) custom_alert.findViewById(R.id.botonPositivo);

            textoMensaje.setText(getResources().getString(R.string.limite_optimizar));
            botonPositivo.setText(getResources().getString(R.string.OK));
            botonPositivo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });

            alertDialog.show();
        }
    }

    /**
     * Opens the system app-details screen once for each app whose isDetener flag is set, so
     * several selections stack several settings screens. The custom toast appears only when at
     * least one screen was opened.
     */
    public void mover(View v) {
        int cont = 0;
        for (int i = 0; i < listaApps.size(); i++) {
            ItemsBaseApp item = listaApps.get(i);
            if (item.isDetener()) {
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + item.getNombrePaquete()));
                startActivity(intent);
                cont++;
            }
        }

        if (cont != 0) {

            Toast t = new Toast(this);
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View customToast = inflater.inflate(R.layout.custom_toast, null);

            t.setView(customToast);
            t.setDuration(Toast.LENGTH_LONG);
            t.setGravity(Gravity.CENTER, 0, 0);
            t.show();
        }
    }

    /**
     * Starts one uninstall request per app with isDetener set; the system asks the user to confirm
     * each one, and onResume rebuilds the list when the user returns.
     */
    public void desinstalar(View v) {
        for (int i = 0; i < listaApps.size(); i++) {
            ItemsBaseApp item = listaApps.get(i);
            if (item.isDetener()) {
                Uri packageUri = Uri.parse("package:" + item.getNombrePaquete());
                Intent uninstallIntent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, packageUri);
                startActivity(uninstallIntent);
            }
        }
    }

    /**
     * Returns false for fifteen fixed package or process names, this app's own package among them,
     * and true for any other name. The running-app and installed-app lists use it to leave these
     * out. A switch on a null String throws NullPointerException.
     */
    public boolean verificarPaqueteNoExcluido(String nombrePaquete) {
        boolean result = true;
        switch (nombrePaquete) {
            case "android":
            case "com.android.systemui":
            case "com.android.smspush":
            case "com.android.phone":
            case "com.android.sms":
            case "com.android.email":
            case "com.android.deskclock":
            case "com.android.quicksearchbox":
            case "com.android.launcher":
            case "com.android.voicedialer":
            case "com.android.mms":
            case "com.android.settings":
            case "com.android.calendar":
            case "com.android.providers.calendar":
            case "com.valdetia.limpiadordememoria":
                result = false;
                break;
        }
        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_principal, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each tab gets a custom indicator view from custom_tab and, as its content, an existing view
     * id in the activity layout.
     */
    private void setNewTab(TabHost tabHost, String tag, int icon, int contentID) {
        TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag);
        tabSpec.setIndicator(getTabIndicator(tabHost.getContext(), icon));
        tabSpec.setContent(contentID);
        tabHost.addTab(tabSpec);
    }

    /**
     * The ImageView with id imageView is the one iniciarComponentes looks up to switch the
     * selected tab's icon.
     */
    private View getTabIndicator(Context context, int icon) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_tab, null);
        ImageView iv = (ImageView) view.findViewById(R.id.imageView);
        iv.setImageResource(icon);
        return view;
    }

    /**
     * Tries to show the interstitial, then redraws the app count at text size 28.
     */
    public void visualizarPublicidad() {
        showInterstitial();
        textoCantApps.setTextSize(28);
        textoCantApps.setText(Integer.toString(listaApps.size()));
    }


    /**
     * Shows the interstitial on about half of the calls, and only if it has loaded and none has
     * been shown yet. A call that loses the coin toss or finds the ad not loaded leaves
     * mostrarPublicidad true, so a later call can try again.
     */
    private void showInterstitial() {
        if ((Math.random() >= 0.5) && (mostrarPublicidad)) {
            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
                mostrarPublicidad = false;
            }
        }
    }

    /**
     * Full optimization: kills listed background processes, frees storage, deletes APK files from
     * Downloads, then paces six status steps three seconds apart before the result dialog. setData
     * must be called on the UI thread before execute, because it supplies the process list and
     * finds the views used by the later callbacks.
     */
    private class TareaOptimizar extends AsyncTask<Integer, Integer, Integer> {
        private ActivityManager manager;
        private List<ItemsBaseApp> lista;
        private LinearLayout layoutOptimizar;
        private LinearLayout layoutOptimizarAnimacion;
        private LinearLayout layoutPublicidad;
        private TabWidget tabs;
        private Animation animationFadeOut1;
        private Animation animationFadeOut2;
        private Animation animationFadeIn;
        private HTextView textoOptimizando;
        /**
         * Result shown in the final dialog: 14 to 18 when storage freeing ran, plus one per listed
         * app up to 50.
         */
        private int porcentaje;

        /**
         * The fade-outs start at the end of this method, so the content is already being hidden
         * before the background work begins.
         */
        public void setData(Context c, ActivityManager a, List<ItemsBaseApp> l) {
            manager = a;
            lista = l;

            porcentaje = 0;

            // Separate fade-out objects let the content layout and the tab bar each run their own
            // end action.
            animationFadeOut1 = AnimationUtils.loadAnimation(c, R.anim.fade_out);
            animationFadeOut2 = AnimationUtils.loadAnimation(c, R.anim.fade_out);
            animationFadeIn = AnimationUtils.loadAnimation(c, R.anim.fade_in);

            // Start chain: the content fades out and is hidden, and the animation layout fades in;
            // meanwhile the tabs fade out and both the tabs and the ad layout are hidden.
            animationFadeOut1.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    layoutOptimizar.setVisibility(View.GONE);
                    layoutOptimizarAnimacion.startAnimation(animationFadeIn);
                    layoutOptimizarAnimacion.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            animationFadeOut2.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    tabs.setVisibility(View.GONE);
                    layoutPublicidad.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            // This empty listener is replaced in onPostExecute, where the fade-in ending triggers
            // the result dialog.
            animationFadeIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            layoutOptimizar = (LinearLayout) findViewById(R.id.layoutOptimizar);
            layoutOptimizarAnimacion = (LinearLayout) findViewById(R.id.layoutOptimizarAnimacion);
            layoutPublicidad = (LinearLayout) findViewById(R.id.layoutPublicidad);
            tabs = (TabWidget) findViewById(android.R.id.tabs);
            textoOptimizando = (HTextView) findViewById(R.id.textoOptimizando);

            layoutOptimizar.startAnimation(animationFadeOut1);
            tabs.startAnimation(animationFadeOut2);
        }

        protected Integer doInBackground(Integer... params) {

            // The cooling and cleaning steps run only while their permitir flags are still true,
            // that is, if enfriar or limpiar has not already done them.
            if (permitirEnfriar) {
                for (int i = 0; i < lista.size(); i++) {
                    manager.killBackgroundProcesses(lista.get(i).getNombrePaquete());
                }
            }

            if (permitirLimpiar) {
                // freeStorageAndNotify is asked to free as many bytes as the whole data partition
                // holds. Both factors are widened to long before multiplying, since 3,000,000
                // blocks of 4096 bytes give 12,288,000,000, above the int range. The latch holds
                // this background thread until the observer reports completion.
                final CountDownLatch countDownLatch = new CountDownLatch(1);
                StatFs stat = new StatFs(Environment.getDataDirectory().getAbsolutePath());
                try {
                    mFreeStorageAndNotifyMethod.invoke(getPackageManager(), (long) stat.getBlockCount() * (long) stat.getBlockSize(), new IPackageDataObserver.Stub() {
                        @Override
                        public void onRemoveCompleted(String packageName, boolean succeeded) throws RemoteException {
                            countDownLatch.countDown();
                        }
                    });
                    countDownLatch.await();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Math.random() * 5 lies in [0, 5), so the cast yields 0 to 4 and porcentaje
                // becomes 14 to 18.
                porcentaje = (int) (Math.random() * (19 - 14)) + 14;
            }

            // Deletes each file whose name ends in .apk directly inside the public Downloads
            // folder, not in subfolders. listFiles returns null when the folder is missing or
            // unreadable, and the check then skips the loop.
            String path = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS).toString();
            File f = new File(path);
            File[] file = f.listFiles();
            if (file != null) {
                for (File aFile : file) {
                    if (aFile.getName().endsWith(".apk")) {
                        aFile.delete();
                    }
                }
            }

            // Adds one point per listed app, capped at 50. For example, cleaning gave 16 with 12
            // apps listed, so 28; with cleaning skipped and 70 apps, 50.
            if (lista.size() > 50) {
                porcentaje = porcentaje + 50;
            } else {
                porcentaje = porcentaje + lista.size();
            }

            // Six three-second pauses, each followed by a step number for onProgressUpdate, take
            // about 18 seconds in all; an interruption skips the remaining steps.
            try {
                Thread.sleep(3000);
                publishProgress(0);
                Thread.sleep(3000);
                publishProgress(1);
                Thread.sleep(3000);
                publishProgress(2);
                Thread.sleep(3000);
                publishProgress(3);
                Thread.sleep(3000);
                publishProgress(4);
                Thread.sleep(3000);
                publishProgress(5);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the UI thread. Steps 0 to 4 animate status text, and step 5 disables all three
         * actions, empties the cache tab and refreshes memory and temperature. Because
         * permitirEnfriar is cleared first, actualizarTemperatura takes its after-cooling branch.
         */
        protected void onProgressUpdate(Integer... integers) {
            switch (integers[0]) {
                case 0:
                    textoOptimizando.animateText(getString(R.string.optimizando));
                    break;
                case 1:
                    textoOptimizando.animateText(getResources().getString(R.string.disminuyendo_temperatura));
                    break;
                case 2:
                    textoOptimizando.animateText(getResources().getString(R.string.limpiando_memoria_cache));
                    break;
                case 3:
                    textoOptimizando.animateText(getResources().getString(R.string.eliminando_archivos));
                    break;
                case 4:
                    textoOptimizando.animateText(getResources().getString(R.string.listo));
                    break;
                case 5:
                    permitirOptimizar = false;
                    permitirEnfriar = false;
                    permitirLimpiar = false;
                    labelInformacion.setText(getString(R.string.su_dispositivo_se_ha_optimizado));
                    recyclerCache.setVisibility(View.GONE);
                    textoCache.setText(dataCpu.formatSize(0));
                    labelCacheCant.setVisibility(View.VISIBLE);
                    textoCacheLimpiar.setText(getString(R.string.no_hay_memoria));
                    actualizarMemoria();
                    actualizarTemperatura();
                    break;
            }
        }

        /**
         * Re-registers listeners on the animation objects from setData, replacing the start chain
         * with its reverse. The animation layout fades out, the content fades back in, and the
         * tabs and ads return. The result dialog with porcentaje appears only when that fade-in
         * ends.
         */
        protected void onPostExecute(Integer result) {
            animationFadeOut1.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    layoutOptimizarAnimacion.setVisibility(View.GONE);
                    layoutOptimizar.startAnimation(animationFadeIn);
                    layoutPublicidad.setVisibility(View.VISIBLE);
                    tabs.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            animationFadeIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    layoutOptimizar.setVisibility(View.VISIBLE);
                    notificarOptimizacion(porcentaje);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            layoutOptimizarAnimacion.startAnimation(animationFadeOut1);
        }
    }

    //CACHE
    private class TaskScan extends AsyncTask<Void, Void, Void> {
        /**
         * Asks for the cache size of every installed app through the hidden getPackageSizeInfo
         * method. Results arrive in observer callbacks on other threads, so a latch sized to the
         * package count makes this thread wait for each report. If invoke throws, the scan ends
         * with whatever the list holds.
         */
        @Override
        protected Void doInBackground(Void... params) {
            totalCache = 0;
            listaCache = new ArrayList<>();
            List<ApplicationInfo> packages = getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
            // One count per package; each callback counts down once, whether or not its stats
            // request succeeded.
            final CountDownLatch countDownLatch = new CountDownLatch(packages.size());

            try {
                for (final ApplicationInfo pkg : packages) {
                    mGetPackageSizeInfoMethod.invoke(getPackageManager(), pkg.packageName, new IPackageStatsObserver.Stub() {
                        @Override
                        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
                            // Locking on listaCache serializes list additions and the totalCache
                            // sum across concurrent callbacks.
                            synchronized (listaCache) {
                                anadirPaquete(pStats, succeeded);
                            }
                            synchronized (countDownLatch) {
                                countDownLatch.countDown();
                            }
                        }
                    });
                }
                countDownLatch.await();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Adds an app only when its request succeeded and its cache is above zero; from API 11 on,
         * the external cache counts too. For example, 2,048,000 internal plus 1,024,000 external
         * gives 3,072,000 bytes.
         */
        private void anadirPaquete(PackageStats pStats, boolean succeeded) {
            long cacheSize = pStats.cacheSize;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                cacheSize += pStats.externalCacheSize;
            }
            if (succeeded && (cacheSize > 0)) {
                // If the label or icon lookup fails, the app is left out of the list, but its size
                // is still added to totalCache.
                try {
                    PackageManager packageManager = getPackageManager();
                    ApplicationInfo info = packageManager.getApplicationInfo(pStats.packageName, PackageManager.GET_META_DATA);
                    listaCache.add(new ItemsBaseApp(packageManager.getApplicationLabel(info).toString(), pStats.packageName, packageManager.getApplicationIcon(pStats.packageName), dataCpu.formatSize(cacheSize)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                totalCache += cacheSize;
            }
        }

        /**
         * Runs on the UI thread after the wait ends; an empty list switches the cache tab to its
         * empty-state label and text.
         */
        protected void onPostExecute(Void result) {
            ItemAdapterCache adapter = new ItemAdapterCache(listaCache);
            recyclerCache.setAdapter(adapter);
            textoCache.setText(dataCpu.formatSize(totalCache));
            if (listaCache.size() == 0) {
                labelCacheCant.setVisibility(View.VISIBLE);
                textoCacheLimpiar.setText(getResources().getString(R.string.no_hay_memoria));
            }
        }
    }

    /**
     * Cache cleaning with the same fade choreography as TareaOptimizar; setData must run on the UI
     * thread before execute to find the views and start hiding the content and tabs.
     */
    private class TaskClean extends AsyncTask<Void, Void, Void> {
        private LinearLayout layoutLimpiar;
        private LinearLayout layoutLimpiarAnimacion;
        private LinearLayout layoutPublicidad;
        private TabWidget tabs;
        private Animation animationFadeOut1;
        private Animation animationFadeOut2;
        private Animation animationFadeIn;
        private Animation animationBlinkInfinite;

        public void setData(Context c) {
            animationFadeOut1 = AnimationUtils.loadAnimation(c, R.anim.fade_out);
            animationFadeOut2 = AnimationUtils.loadAnimation(c, R.anim.fade_out);
            animationFadeIn = AnimationUtils.loadAnimation(c, R.anim.fade_in);
            animationBlinkInfinite = AnimationUtils.loadAnimation(c, R.anim.blink_infinite);

            // Start chain: the cleaning layout fades out and is replaced by its animation layout,
            // while the tabs and ad layout fade out and are hidden.
            animationFadeOut1.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    layoutLimpiar.setVisibility(View.GONE);
                    layoutLimpiarAnimacion.startAnimation(animationFadeIn);
                    layoutLimpiarAnimacion.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            animationFadeOut2.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    tabs.setVisibility(View.GONE);
                    layoutPublicidad.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            animationFadeIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            layoutLimpiar = (LinearLayout) findViewById(R.id.layoutLimpiar);
            layoutLimpiarAnimacion = (LinearLayout) findViewById(R.id.layoutLimpiarAnimacion);
            layoutPublicidad = (LinearLayout) findViewById(R.id.layoutPublicidad);
            tabs = (TabWidget) findViewById(android.R.id.tabs);

            layoutLimpiar.startAnimation(animationFadeOut1);
            tabs.startAnimation(animationFadeOut2);
        }

        /**
         * Requests freeing of the whole data partition size and waits for the observer. It then
         * sleeps 8 seconds, which keeps the animation layout on screen at least that long.
         */
        protected Void doInBackground(Void... params) {
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            StatFs stat = new StatFs(Environment.getDataDirectory().getAbsolutePath());
            try {
                mFreeStorageAndNotifyMethod.invoke(getPackageManager(), (long) stat.getBlockCount() * (long) stat.getBlockSize(), new IPackageDataObserver.Stub() {
                    @Override
                    public void onRemoveCompleted(String packageName, boolean succeeded) throws RemoteException {
                        countDownLatch.countDown();
                    }
                });
                countDownLatch.await();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Thread.sleep(8000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Disables further cleaning and zeros the cache tab before the reverse animation starts.
         * notificarLimpieza runs once the content has faded back in and reports the scan's
         * totalCache.
         */
        protected void onPostExecute(Void result) {
            permitirLimpiar = false;
            recyclerCache.setVisibility(View.GONE);
            textoCache.setText(dataCpu.formatSize(0));
            labelCacheCant.setVisibility(View.VISIBLE);
            textoCacheLimpiar.setText(getResources().getString(R.string.no_hay_memoria));

            animationFadeOut1.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    layoutLimpiarAnimacion.setVisibility(View.GONE);
                    layoutLimpiar.startAnimation(animationFadeIn);
                    tabs.setVisibility(View.VISIBLE);
                    layoutPublicidad.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            animationFadeIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    layoutLimpiar.setVisibility(View.VISIBLE);
                    notificarLimpieza();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            layoutLimpiarAnimacion.startAnimation(animationFadeOut1);

        }
    }

    /**
     * Kills each listed app's background processes, then after an 8-second pause has the UI thread
     * refresh the temperature in after-cooling mode. Meanwhile the tab shows a rotating image.
     */
    public class TareaEnfriar extends AsyncTask<Integer, Integer, Boolean> {
        private ActivityManager manager;
        private List<ItemsBaseApp> lista;
        private LinearLayout layoutEnfriar;
        private LinearLayout layoutEnfriarAnimacion;
        private LinearLayout layoutPublicidad;
        private TabWidget tabs;
        private ImageView imageEnfriando;
        private Animation animationFadeOut1;
        private Animation animationFadeOut2;
        private Animation animationFadeIn;
        private Animation animationRotate;

        public void setData(Context c, ActivityManager activity, List<ItemsBaseApp> l) {
            manager = activity;
            lista = l;

            animationFadeOut1 = AnimationUtils.loadAnimation(c, R.anim.fade_out);
            animationFadeOut2 = AnimationUtils.loadAnimation(c, R.anim.fade_out);
            animationFadeIn = AnimationUtils.loadAnimation(c, R.anim.fade_in);
            animationRotate = AnimationUtils.loadAnimation(c, R.anim.anim_rotation_view);

            // Start chain: the cooling layout fades out and its animation layout fades in, while
            // the tabs and ad layout fade out and are hidden.
            animationFadeOut1.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    layoutEnfriar.setVisibility(View.GONE);
                    layoutEnfriarAnimacion.startAnimation(animationFadeIn);
                    layoutEnfriarAnimacion.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            animationFadeOut2.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    tabs.setVisibility(View.GONE);
                    layoutPublicidad.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            // The rotation starts only once the animation layout has fully faded in, and
            // onPostExecute clears it.
            animationFadeIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    imageEnfriando.startAnimation(animationRotate);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            layoutEnfriar = (LinearLayout) findViewById(R.id.layoutEnfriar);
            layoutEnfriarAnimacion = (LinearLayout) findViewById(R.id.layoutEnfriarAnimacion);
            layoutPublicidad = (LinearLayout) findViewById(R.id.layoutPublicidad);
            tabs = (TabWidget) findViewById(android.R.id.tabs);

            imageEnfriando = (ImageView) findViewById(R.id.imageEnfriando);
            layoutEnfriar.startAnimation(animationFadeOut1);
            tabs.startAnimation(animationFadeOut2);
        }

        /**
         * killBackgroundProcesses takes package names, so each item's package name is passed.
         */
        protected Boolean doInBackground(Integer... params) {
            for (int i = 0; i < lista.size(); i++) {
                manager.killBackgroundProcesses(lista.get(i).getNombrePaquete());
            }
            try {
                Thread.sleep(8000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The refresh is published to the UI thread rather than done here, because it changes
            // views.
            publishProgress(0);
            return true;
        }

        protected void onProgressUpdate(Integer... values) {
            switch (values[0]) {
                case 0:
                    // Clearing the flag first makes actualizarTemperatura show the empty state and
                    // the lowered reading instead of rebuilding the list.
                    permitirEnfriar = false;
                    actualizarTemperatura();
                    break;
            }
        }

        /**
         * Reverse chain as in the other tasks: the animation layout fades out, rotation stops, and
         * the tabs and ads return. When the cooling layout has faded back in, the temperature text
         * plays animationBlink.
         */
        protected void onPostExecute(Boolean result) {
            animationFadeOut1.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    layoutEnfriarAnimacion.setVisibility(View.GONE);
                    layoutEnfriar.startAnimation(animationFadeIn);
                    tabs.setVisibility(View.VISIBLE);
                    layoutPublicidad.setVisibility(View.VISIBLE);
                    imageEnfriando.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            animationFadeIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    layoutEnfriar.setVisibility(View.VISIBLE);
                    textoTemperatura.startAnimation(animationBlink);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            layoutEnfriarAnimacion.startAnimation(animationFadeOut1);
        }
    }

    /**
     * Timer callback that runs on the timer's own thread, so each page change is posted to the UI
     * thread.
     */
    class RemindTaskPaginas extends TimerTask {

        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // At item 3 the pager advances once more, then the timer is cancelled and
                    // permitirPaginas cleared, so rotation stops for good; any other item just
                    // advances by one.
                    if (pagerPrincipal.getCurrentItem() == 3) {
                        pagerPrincipal.setCurrentItem(pagerPrincipal.getCurrentItem() + 1, true);
                        timerPaginas.cancel();
                        permitirPaginas = false;
                    } else {
                        pagerPrincipal.setCurrentItem(pagerPrincipal.getCurrentItem() + 1, true);
                    }
                }
            });
        }

    }

}
