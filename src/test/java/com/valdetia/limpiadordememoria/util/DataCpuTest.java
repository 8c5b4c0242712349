/*
 * Checks that DataCpu turns device readings into its results. A Dispositivo on the Robolectric
 * application context is given RAM, storage and battery values, and the static
 * DataCpu.archivoFrecuencia is pointed at a file written in the cache directory. The assertions
 * then pin the unit conversions and the fallback to zero when nothing can be read.
 */
package com.valdetia.limpiadordememoria.util;

import android.content.Context;

import com.valdetia.limpiadordememoria.Dispositivo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DataCpuTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Dispositivo dispositivo = new Dispositivo(context);
    private final DataCpu dataCpu = new DataCpu(context);
    /**
     * The static path is saved here and put back after each test, so a test that redirects it
     * cannot leak into other tests.
     */
    private final String archivoFrecuencia = DataCpu.archivoFrecuencia;

    @After
    public void restaurar() {
        DataCpu.archivoFrecuencia = archivoFrecuencia;
    }

    @Test
    public void lecturas() throws Exception {
        dispositivo.memoriaRam(3L << 30);
        dispositivo.almacenamiento(1000, 250);
        dispositivo.bateria(415);
        File frecuencia = new File(context.getCacheDir(), "cpuinfo_max_freq");
        try (FileWriter escritor = new FileWriter(frecuencia)) {
            escritor.write("1804800\n");
        }
        DataCpu.archivoFrecuencia = frecuencia.getPath();

        assertEquals(3L << 30, dataCpu.getTotalMemoriaRAM());
        // Storage is expected in blocks of 4096 bytes: 1000 blocks give 4096000.
        assertEquals(1000 * 4096L, dataCpu.getTotalInternaMemoria());
        assertEquals(250 * 4096L, dataCpu.getDispInternaMemoria());
        // A battery reading of 415 must come back as 41, i.e. divided by ten and truncated.
        assertEquals(41, dataCpu.getTemperaturaCPU());
        // The file holds kHz; 1804800 / 1000 truncates to 1804 MHz.
        assertEquals("1804 MHz", dataCpu.getFrecuenciaCPU());
        // Sizes use 1000-based units with two decimals: 1500000 bytes give 1.50 MB.
        assertEquals("1.50 MB", dataCpu.formatSize(1500000));
    }

    @Test
    public void sinLecturasDaCero() {
        DataCpu.archivoFrecuencia = new File(context.getCacheDir(), "no_existe").getPath();
        assertEquals("0 MHz", dataCpu.getFrecuenciaCPU());
        assertEquals(0, dataCpu.getTemperaturaCPU());
    }
}
