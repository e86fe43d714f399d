/*
 * A RecyclerView adapter that shows either a Category list or a Label list as buttons; labels is
 * used whenever it is non-null. Each bound row gets its name as text, lower-cased when the
 * lower_case_text_button resource is true. Row 0 gets an extra left margin, and every row gets an
 * ItemClickListener. That listener updates selectedButton and selectedPosition and calls
 * onLabelSelected and onPositionSelected, which a subclass implements.
 */
package ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import br.com.ralratro.mobitsplaza.campinasshopping.R;
import br.com.ralratro.easypromo.componente.ButtonCustomFont;

import app.model.Category;
import app.model.Label;

import java.util.ArrayList;

public abstract class LabelButtonAdapter extends RecyclerView.Adapter {
    public ArrayList<Label> labels;
    public ButtonCustomFont selectedButton;
    /**
     * The row treated as selected. The labels constructor leaves it at 0.
     */
    public int selectedPosition = 0;
    /**
     * Row 0's left margin is itemSpacing * 10 rounded to whole pixels; for example, 1.55 gives
     * (int)(15.5 + 0.5) = 16.
     */
    public final float itemSpacing;
    public ArrayList<Category> items;
    /**
     * Both constructors set this to true. While it is true, a click does not highlight the newly
     * selected button.
     */
    public boolean suppressHighlight;
    public final Context context;

    public abstract void onLabelSelected(String label);

    public abstract void onPositionSelected(int position);

    public LabelButtonAdapter(ArrayList<Category> items, float spacing, int selectedPosition, Context context) {
        this.items = items;
        itemSpacing = spacing;
        this.selectedPosition = selectedPosition;
        suppressHighlight = true;
        this.context = context;
    }

    /**
     * This constructor leaves items null, so the labels list must be non-null.
     */
    public LabelButtonAdapter(ArrayList<Label> labels, float spacing, Context context) {
        this.labels = labels;
        itemSpacing = spacing;
        suppressHighlight = true;
        this.context = context;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.radio_button_lista_celula, parent, false);
        return new ButtonViewHolder(itemView);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ButtonViewHolder buttonHolder = (ButtonViewHolder) holder;
        final ButtonCustomFont button = buttonHolder.button;
        final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) button.getLayoutParams();

        // The branches differ in only two ways. Row 0 gets the spacing margin and every other row
        // gets 0, which also resets margins on recycled holders. selectedButton is taken from row
        // 0 or the selected row, but only while it is still null.
        if (position == 0 && selectedButton == null) {
            layoutParams.leftMargin = (int)((itemSpacing * 10) + 0.5f);
            selectedButton = button;
        }else if (position == selectedPosition && position == 0){
            layoutParams.leftMargin = (int)((itemSpacing * 10) + 0.5f);
        }else if( position == 0 ){
            layoutParams.leftMargin = (int)((itemSpacing * 10) + 0.5f);
        }else if( position == selectedPosition && selectedButton == null ){
            selectedButton = button;
            layoutParams.leftMargin = 0;
        }else if( position == selectedPosition ){
            layoutParams.leftMargin = 0;
        }else{
            layoutParams.leftMargin = 0;
        }

        if (labels == null){
            if( context.getResources().getBoolean(R.bool.lower_case_text_button) )
                button.setText(items.get(position).name.toLowerCase());
            else
                button.setText(items.get(position).name);
        }else{

            if( context.getResources().getBoolean( R.bool.lower_case_text_button ) )
                button.setText( labels.get(position).name.toLowerCase() );
            else
                button.setText( labels.get(position).name );

        }

        if (button.getText().toString().equalsIgnoreCase("todos") || button.getText().toString().equalsIgnoreCase("all")) {
            button.setSelected(true);
        }
        button.setLayoutParams(layoutParams);
        // A new listener is attached on every bind, so it holds the row's current position and
        // holder.
        button.setOnClickListener(new ItemClickListener(this, buttonHolder, position));
    }

    @Override
    public final int getItemCount() {
        // When labels is null, items must be non-null, or this call fails.
        if (labels == null)
            return items.size();
        else
            return labels.size();
    }
}
