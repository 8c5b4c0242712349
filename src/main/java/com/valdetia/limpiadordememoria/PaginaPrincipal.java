package com.valdetia.limpiadordememoria;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.PercentFormatter;

import java.util.ArrayList;

/**
 * Fragment que corresponde a cada una de las paginaciones de la ventana principal.
 */
public class PaginaPrincipal extends Fragment {

    /**
     * Argument keys. The values travel in the arguments Bundle, so the system can rebuild the
     * fragment through the empty constructor and still read them.
     */
    private static final String INDEX = "INDEX";
    private static final String PORCENTAJE = "PORCENTAJE";
    private static final String CTOTAL = "CTOTAL";
    private static final String CLIBRE = "CLIBRE";
    private ImageView imagenIcono;
    private TextView textoTitulo, textoTotal, textoLibre;
    private int index, porcentaje;
    private String total, libre;
    private PieChart grafica;

    /**
     * Must stay public and empty; the system calls it when recreating the fragment, and all data
     * comes from the arguments.
     */
    public PaginaPrincipal() {

    }

    /**
     * Esta función crea una nueva instancia del fragment con el index que indica la página
     *
     * @param index El index para crear la página.
     * @return una nueva instancia del fragment de la página.
     */
    public static PaginaPrincipal newInstance(int index, int porcentaje, String total, String libre) {
        PaginaPrincipal fragment = new PaginaPrincipal();
        Bundle args = new Bundle();
        args.putInt(INDEX, index);
        args.putInt(PORCENTAJE, porcentaje);
        args.putString(CTOTAL, total);
        args.putString(CLIBRE, libre);
        fragment.setArguments(args);
        // Keeps this instance across configuration changes, so the fields read in onCreate are not
        // lost on rotation.
        fragment.setRetainInstance(true);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            index = getArguments().getInt(INDEX);
            porcentaje = getArguments().getInt(PORCENTAJE);
            total = getArguments().getString(CTOTAL);
            libre = getArguments().getString(CLIBRE);
        } else {
            // Without arguments index is -1, which matches no case: the page gets no title, icon
            // or slices, and the chart is empty.
            index = -1;
            porcentaje = 0;
            total = "";
            libre = "";
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_slide_page, container, false);

        textoTitulo = (TextView) rootView.findViewById(R.id.textoTitulo);
        textoTotal = (TextView) rootView.findViewById(R.id.textoTotal);
        textoLibre = (TextView) rootView.findViewById(R.id.textoLibre);
        imagenIcono = (ImageView) rootView.findViewById(R.id.imagen);

        grafica = (PieChart) rootView.findViewById(R.id.grafica);

        actualizarPagina();

        return rootView;
    }

    /**
     * Must run only after onCreateView has assigned the views, or they are null. The setters below
     * change fields only; call this afterwards to show the new values.
     */
    public void actualizarPagina() { //Se definen los distintos parámetros y se construye la gráfica de torta de acuerdo a los índices de cada página.

        textoTotal.setText(total);
        textoLibre.setText(libre);

        // With percent values each slice shows its share of the sum. For porcentaje from 0 to 100
        // the two entries below sum to 100, so 30 in use shows 30% and 70% free.
        grafica.setUsePercentValues(true);
        grafica.setDescription(null);
        grafica.setDrawHoleEnabled(true);
        grafica.setHoleColorTransparent(true);
        grafica.setHoleRadius(7); //Radio del centro vacío.
        grafica.setTransparentCircleRadius(10);
        grafica.setRotationAngle(0); //Ángulo de rotación de la gráfica.
        grafica.setRotationEnabled(true); //Habilitar rotación al tacto.

        ArrayList<Entry> yVals = new ArrayList<>(); //Datos para los valores de la gráfica
        ArrayList<String> xVals = new ArrayList<>(); //Datos para las etiquetas de la gráfica

        switch (index) {
            case 0: //Para la Memoria Interna
                textoTitulo.setText(getString(R.string.memoria_interna));
                textoTitulo.setBackgroundColor(getResources().getColor(R.color.grafica_memoria));
                imagenIcono.setImageDrawable(getResources().getDrawable(R.drawable.memoria));

                // The second argument is the x index, matching the label at the same position in
                // xVals.
                yVals.add(new Entry(porcentaje, 0));
                // Free part as the rest of 100: porcentaje 30 gives 70.
                yVals.add(new Entry(Math.abs(porcentaje - 100), 1));

                xVals.add(getString(R.string.en_uso));
                xVals.add(getString(R.string.libre));

                break;
            case 1: //Para la RAM
                textoTitulo.setText(getString(R.string.RAM));
                textoTitulo.setBackgroundColor(getResources().getColor(R.color.grafica_ram));
                imagenIcono.setImageDrawable(getResources().getDrawable(R.drawable.ram));

                yVals.add(new Entry(porcentaje, 0));
                yVals.add(new Entry(Math.abs(porcentaje - 100), 1));

                xVals.add(getString(R.string.en_uso));
                xVals.add(getString(R.string.libre));

                break;
            case 2: //Para el CPU
                textoTitulo.setText(getString(R.string.CPU));
                textoTitulo.setBackgroundColor(getResources().getColor(R.color.grafica_cpu));
                imagenIcono.setImageDrawable(getResources().getDrawable(R.drawable.cpu));

                // GONE removes the free text and its space; the CPU page shows only the total.
                textoLibre.setVisibility(View.GONE);

                yVals.add(new Entry(porcentaje, 0));
                yVals.add(new Entry(Math.abs(porcentaje - 100), 1));

                xVals.add(getString(R.string.en_uso));
                xVals.add(getString(R.string.libre));
                break;
            case 3: //Para la temperatura
                textoTitulo.setText(getString(R.string.temperatura));
                textoTitulo.setBackgroundColor(getResources().getColor(R.color.grafica_temperatura));
                // A hole of 80 leaves a thin ring around the center text holding total.
                grafica.setHoleRadius(80); //Radio del centro vacío que contiene el valor de la temperatura.
                grafica.setCenterText(total);
                grafica.setCenterTextColor(getResources().getColor(R.color.grafica_temperatura));
                grafica.setCenterTextSize(26);
                imagenIcono.setImageDrawable(getResources().getDrawable(R.drawable.temperatura2));

                // INVISIBLE keeps the space of the total text, which is already shown in the
                // center.
                textoTotal.setVisibility(View.INVISIBLE);
                textoLibre.setVisibility(View.GONE);

                // Only one entry, so the ring is a single full slice whatever porcentaje is. Its
                // percent would always read 100%, which is why values are hidden below.
                yVals.add(new Entry(porcentaje, 0));

                xVals.add(total);

                break;
        }

        PieDataSet dataSet1 = new PieDataSet(yVals, getString(R.string.app_name)); //Obtener los valores y descripciones y crear un dataSet de respuesta.
        dataSet1.setSliceSpace(3); //Espacio entre las porciones de la torta.
        dataSet1.setSelectionShift(5); //Tamaño de lo que se levanta al tocar.

        switch (index) {
            case 0: //Para la memoria interna.
                dataSet1.setColors(new int[]{getResources().getColor(R.color.grafica_memoria), getResources().getColor(R.color.primary) /*Color secundario*/}); //Colores de cada sección de la torta.
                break;
            case 1: //Para la RAM.
                dataSet1.setColors(new int[]{getResources().getColor(R.color.grafica_ram), getResources().getColor(R.color.primary) /*Color secundario*/}); //Colores de cada sección de la torta.
                break;
            case 2: //Para el CPU.
                dataSet1.setColors(new int[]{getResources().getColor(R.color.grafica_cpu), getResources().getColor(R.color.primary) /*Color secundario*/}); //Colores de cada sección de la torta.
                break;
            case 3: //Para la temperatura.
                dataSet1.setColors(new int[]{getResources().getColor(R.color.grafica_temperatura), getResources().getColor(R.color.primary) /*Color secundario*/}); //Colores de cada sección de la torta.
                break;
        }

        PieData data1 = new PieData(xVals, dataSet1); //Crear la gráfica.
        data1.setValueTextSize(11); //Tamaño de los valores numéricos a mostrar.
        data1.setValueTextColor(getResources().getColor(R.color.secondary)); //Color del texto de los valores.
        data1.setValueFormatter(new PercentFormatter()); //Mostrar valores numéricos con un signo de porcentaje.

        if (index == 3) { //Para la gráfica de la temperatura
            data1.setDrawValues(false); //Ocultar los valores numéricos de la gráfica.
        }

        grafica.setData(data1); //Asociar los datos a la gráfica.
        // Clears any slice left raised from a previous call.
        grafica.highlightValues(null); //Null para quitar cualquier resalte.
        grafica.invalidate();

        grafica.getLegend().setEnabled(false); //Ocultar la leyenda principal
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getPorcentaje() {
        return porcentaje;
    }

    public void setPorcentaje(int porcentaje) {
        this.porcentaje = porcentaje;
    }

    public String getLibre() {
        return libre;
    }

    public void setLibre(String libre) {
        this.libre = libre;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

}
