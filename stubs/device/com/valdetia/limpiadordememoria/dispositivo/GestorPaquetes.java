/*
 * Device stand-in for Robolectric's package manager. As a device does, it answers the size query
 * of every package with a PackageStats (the one given with addPackage, else zero sizes), and
 * freeStorageAndNotify frees the caches and then calls its observer back with success (Robolectric's
 * own calls nothing back, so the app would wait forever).
 */
package com.valdetia.limpiadordememoria.dispositivo;

import android.app.ApplicationPackageManager;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.os.RemoteException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.util.HashMap;
import java.util.Map;

@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class GestorPaquetes extends ShadowApplicationPackageManager {

    private static final Map<String, PackageStats> tamanos = new HashMap<>();

    @Override
    public void addPackage(PackageInfo info, PackageStats stats) {
        super.addPackage(info, stats);
        synchronized (tamanos) {
            tamanos.put(info.packageName, stats);
        }
    }

    @Implementation
    protected void getPackageSizeInfoAsUser(String paquete, int usuario, Object observador) {
        PackageStats stats;
        synchronized (tamanos) {
            stats = tamanos.get(paquete);
        }
        try {
            ((IPackageStatsObserver) observador).onGetStatsCompleted(stats != null ? stats : new PackageStats(paquete), true);
        } catch (RemoteException e) {
            throw e.rethrowAsRuntimeException();
        }
    }

    @Implementation
    protected void freeStorageAndNotify(long tamano, IPackageDataObserver observador) {
        synchronized (tamanos) {
            for (PackageStats stats : tamanos.values()) {
                stats.cacheSize = 0;
                stats.externalCacheSize = 0;
            }
        }
        try {
            observador.onRemoveCompleted(null, true);
        } catch (RemoteException e) {
            throw e.rethrowAsRuntimeException();
        }
    }

    @Resetter
    public static void vaciar() {
        synchronized (tamanos) {
            tamanos.clear();
        }
    }
}
