/*
 * Device stand-in for Robolectric's activity manager: getProcessMemoryInfo, which Robolectric does
 * not answer, gives each pid the Debug.MemoryInfo set for it with setMemoria, an empty one
 * otherwise.
 */
package com.valdetia.limpiadordememoria.dispositivo;

import android.app.ActivityManager;
import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.HashMap;
import java.util.Map;

@Implements(ActivityManager.class)
public class GestorActividades extends ShadowActivityManager {

    private static final Map<Integer, Debug.MemoryInfo> memoria = new HashMap<>();

    public static void setMemoria(int pid, Debug.MemoryInfo info) {
        memoria.put(pid, info);
    }

    @Implementation
    protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
        Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
        for (int i = 0; i < pids.length; i++) {
            infos[i] = memoria.containsKey(pids[i]) ? memoria.get(pids[i]) : new Debug.MemoryInfo();
        }
        return infos;
    }

    @Resetter
    public static void vaciar() {
        memoria.clear();
    }
}
