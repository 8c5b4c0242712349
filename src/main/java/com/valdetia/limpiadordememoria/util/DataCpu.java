package com.valdetia.limpiadordememoria.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Lecturas del dispositivo: memoria, almacenamiento interno, CPU y temperatura.
 */
public class DataCpu {

    /**
     * Maximum frequency of the first core, in kHz.
     */
    static String archivoFrecuencia = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";

    private final Context context;

    public DataCpu(Context context) {
        this.context = context;
    }

    /**
     * A size in bytes as Android shows a file size to the user, for example "1.50 GB".
     */
    public String formatSize(long bytes) {
        return Formatter.formatFileSize(context, bytes);
    }

    public long getTotalMemoriaRAM() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(mi);
        return mi.totalMem;
    }

    public long getTotalInternaMemoria() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return (long) stat.getBlockCount() * (long) stat.getBlockSize();
    }

    public long getDispInternaMemoria() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
    }

    /**
     * The maximum frequency of the first core in MHz, or "0 MHz" when it can't be read.
     */
    public String getFrecuenciaCPU() {
        long khz = 0;
        try {
            BufferedReader lector = new BufferedReader(new FileReader(archivoFrecuencia));
            khz = Long.parseLong(lector.readLine().trim());
            lector.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (khz / 1000) + " MHz";
    }

    /**
     * The battery temperature in whole degrees Celsius, from the sticky battery broadcast that
     * gives it in tenths of a degree; 0 when there is none.
     */
    public int getTemperaturaCPU() {
        Intent bateria = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (bateria == null) {
            return 0;
        }
        return bateria.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
    }
}
