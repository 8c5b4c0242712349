/*
 * Holds one app's display data (name, package name, icon, memory text) and a changeable stop flag,
 * which the list adapters share. ItemAdapterApps reads every field when it binds a card, and
 * writes the flag through setDetener when its checkbox is clicked, so the choice outlives card
 * recycling.
 */
package com.valdetia.limpiadordememoria;

import android.graphics.drawable.Drawable;

/**
 * Clase base para cada item en las listas
 */
public class ItemsBaseApp {

    private String nombreApp;
    private String nombrePaquete;
    private Drawable icono;
    /**
     * Both constructors set this to false, and the apps adapter restores its checkbox from this
     * value on each bind.
     */
    private boolean detener;
    private String memoria;

    public ItemsBaseApp(String nombreApp, String nombrePaquete, Drawable icono, String memoria) {
        this.nombreApp = nombreApp;
        this.nombrePaquete = nombrePaquete;
        this.icono = icono;
        this.memoria = memoria;
        this.detener = false;
    }

    /**
     * memoria stays null until setMemoria is called; the temperature adapter never reads it.
     */
    public ItemsBaseApp(String nombreApp, String nombrePaquete, Drawable icono) {
        this.nombreApp = nombreApp;
        this.nombrePaquete = nombrePaquete;
        this.icono = icono;
        this.detener = false;
    }

    public String getNombreApp() {
        return nombreApp;
    }

    public void setNombreApp(String nombreApp) {
        this.nombreApp = nombreApp;
    }

    public String getNombrePaquete() {
        return nombrePaquete;
    }

    public void setNombrePaquete(String nombrePaquete) {
        this.nombrePaquete = nombrePaquete;
    }

    public Drawable getIcono() {
        return icono;
    }

    public void setIcono(Drawable iconApp) {
        this.icono = iconApp;
    }

    /**
     * The apps and cache adapters show this text as it is stored.
     */
    public String getMemoria() {
        return memoria;
    }

    public void setMemoria(String memoria) {
        this.memoria = memoria;
    }

    public boolean isDetener() {
        return detener;
    }

    public void setDetener(boolean detener) {
        this.detener = detener;
    }
}
