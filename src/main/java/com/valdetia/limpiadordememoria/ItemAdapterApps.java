package com.valdetia.limpiadordememoria;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rey.material.widget.CheckBox;

import java.util.List;

/**
 * Esta es la clase Item para el lista de Apps.
 */
public class ItemAdapterApps extends RecyclerView.Adapter<ItemAdapterApps.AppsViewHolder> { //Cuando la clase hereda, tiene que definir cuál ViewHolder se usará en esta lista.
    /**
     * Kept by reference, not copied. The checkbox listener writes the detener flag back into these
     * same objects, so the caller reads the user's choices from its own list.
     */
    List<ItemsBaseApp> lista; //Se declara la lista sobre la que se trabajará. En este caso será una lista de ItemsBaseApp.

    ItemAdapterApps(List<ItemsBaseApp> listaN) {
        this.lista = listaN;
    }

    public static class AppsViewHolder extends RecyclerView.ViewHolder { //Esta clase interna mantiene las variables correspondientes a los views definidos en el XML (R.layout.card_item_apps).
        public CardView cv;
        public TextView textoNombreApp;
        public TextView textoNombrePaquete;
        public TextView textoMemoria;
        public ImageView imagenIcono;
        public CheckBox checkDesactivar;

        AppsViewHolder(View itemView) { //Se asocian las variables con los views definidos en el XML.
            super(itemView);
            cv = (CardView) itemView.findViewById(R.id.cv);
            textoNombreApp = (TextView) itemView.findViewById(R.id.textoNombreApp);
            textoNombrePaquete = (TextView) itemView.findViewById(R.id.textoNombrePaquete);
            textoMemoria = (TextView) itemView.findViewById(R.id.textoMemoria);
            imagenIcono = (ImageView) itemView.findViewById(R.id.imagenIcono);
            checkDesactivar = (CheckBox) itemView.findViewById(R.id.checkDesactivar);
        }
    }

    @Override
    public AppsViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) { //Se definen cuáles View se usan para cada card.
        // attachToRoot is false because RecyclerView adds the card itself; passing the parent
        // still lets the XML layout parameters apply.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_item_apps, viewGroup, false); //Los cards de esta lista usarán la interfaz definida en este XML.
        return new AppsViewHolder(v); //Se inicializa una instancia para cada card con su respectiva vista.
    }

    @Override
    public void onBindViewHolder(final AppsViewHolder customViewHolder, final int i) {
        customViewHolder.textoNombreApp.setText(lista.get(i).getNombreApp());
        customViewHolder.textoNombrePaquete.setText(lista.get(i).getNombrePaquete());
        customViewHolder.textoMemoria.setText(lista.get(i).getMemoria());
        customViewHolder.imagenIcono.setImageDrawable(lista.get(i).getIcono());
        // Holders are recycled, so the check state must be reset from the item on every bind, or a
        // reused card would show the previous item's check.
        customViewHolder.checkDesactivar.setChecked(lista.get(i).isDetener());
        customViewHolder.checkDesactivar.setTag(lista.get(i));
        // A new listener is set on each bind and replaces the one from the card's previous item.
        // The tag holds the item bound now.
        customViewHolder.checkDesactivar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;

                ItemsBaseApp item = (ItemsBaseApp) cb.getTag();
                item.setDetener(cb.isChecked());
                lista.get(i).setDetener(cb.isChecked());
            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() { //Se define el número de items incluidos en la lista. En este caso se utiliza el tamaño de la lista a partir de la cuál se construye.
        return lista.size();
    }
}
