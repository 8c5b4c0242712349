package com.valdetia.limpiadordememoria;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Esta clase Item para el lista de las Temperaturas.
 */
public class ItemAdapterTemperatura extends RecyclerView.Adapter<ItemAdapterTemperatura.TemperaturaViewHolder> {
    /**
     * Kept by reference; only the name and icon of each item are shown here, so memoria and
     * detener may be unset.
     */
    List<ItemsBaseApp> lista;

    ItemAdapterTemperatura(List<ItemsBaseApp> listaN) {
        this.lista = listaN;
    }

    public static class TemperaturaViewHolder extends RecyclerView.ViewHolder { //Esta clase interna mantiene las variables correspondientes a los views definidos en el XML (R.layout.card_item_temperatura).
        public CardView cv;
        public TextView textoNombreApp;
        public ImageView imagenIcono;

        TemperaturaViewHolder(View itemView) { //Se definen las variables para las vistas.
            super(itemView);
            cv = (CardView) itemView.findViewById(R.id.cv);
            textoNombreApp = (TextView) itemView.findViewById(R.id.textoNombreApp);
            imagenIcono = (ImageView) itemView.findViewById(R.id.imagenIcono);
        }
    }

    @Override
    public TemperaturaViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) { //Se definen cuáles View se usan para cada card.
        // attachToRoot is false because RecyclerView attaches the card itself; the parent is
        // passed so the XML layout parameters apply.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_item_temperatura, viewGroup, false); //Los cards de esta lista usarán la interfaz definida en este XML.
        return new TemperaturaViewHolder(v); //Se inicializa una instancia para cada card con su respectiva vista.
    }

    @Override
    public void onBindViewHolder(TemperaturaViewHolder customViewHolder, int i) {
        // Every field is set on each bind because recycled holders still show the previous item's
        // values.
        customViewHolder.textoNombreApp.setText(lista.get(i).getNombreApp());
        customViewHolder.imagenIcono.setImageDrawable(lista.get(i).getIcono());
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        return lista.size();
    }
}
