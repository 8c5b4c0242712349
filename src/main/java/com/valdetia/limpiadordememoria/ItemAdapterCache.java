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
 * Esta clase Item para el lista de Caché.
 */
public class ItemAdapterCache extends RecyclerView.Adapter<ItemAdapterCache.AppsViewHolder> {
    /**
     * Kept by reference; rows change only when the adapter is notified after the caller edits this
     * list.
     */
    List<ItemsBaseApp> lista;

    ItemAdapterCache(List<ItemsBaseApp> listaN) {
        this.lista = listaN;
    }

    public static class AppsViewHolder extends RecyclerView.ViewHolder { //Esta clase interna mantiene las variables correspondientes a los views definidos en el XML (R.layout.card_item_cache).
        public CardView cv;
        public TextView textoNombreApp;
        public TextView textoMemoria;
        public ImageView imagenIcono;

        AppsViewHolder(View itemView) { //Se definen las variables para las vistas.
            super(itemView);
            cv = (CardView) itemView.findViewById(R.id.cv);
            textoNombreApp = (TextView) itemView.findViewById(R.id.textoNombreApp);
            textoMemoria = (TextView) itemView.findViewById(R.id.textoMemoria);
            imagenIcono = (ImageView) itemView.findViewById(R.id.imagenIcono);
        }
    }

    @Override
    public AppsViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) { //Se definen cuáles View se usan para cada card.
        // attachToRoot is false because RecyclerView attaches the card itself; the parent is
        // passed only so the XML layout parameters apply.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_item_cache, viewGroup, false); //Los cards de esta lista usarán la interfaz definida en este XML.
        return new AppsViewHolder(v); //Se inicializa una instancia para cada card con su respectiva vista.
    }

    @Override
    public void onBindViewHolder(AppsViewHolder customViewHolder, int i) {
        customViewHolder.textoNombreApp.setText(lista.get(i).getNombreApp());
        // Items made with the three-argument constructor have no memoria, and TextView shows null
        // text as empty.
        customViewHolder.textoMemoria.setText(lista.get(i).getMemoria());
        customViewHolder.imagenIcono.setImageDrawable(lista.get(i).getIcono());
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        // An empty list shows no cards.
        return lista.size();
    }
}
