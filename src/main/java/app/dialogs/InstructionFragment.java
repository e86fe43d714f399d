/*
 * Fragment showing one instruction page: onCreate reads the Instrucao parcelable from its
 * instrucao argument, and onCreateView inflates instrucoes_item and fills the image, title and
 * description from it.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import model.Instrucao;

public class InstructionFragment extends Fragment {
    public ImageView imageView;
    public Instrucao instruction;
    public TextView titleView;

    public TextView descriptionView;

    @Override // androidx.fragment.app.Fragment
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.instruction = (Instrucao) getArguments().getParcelable("instrucao");
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.instrucoes_item, container, false);
        this.imageView = (ImageView) view.findViewById(R.id.instrucao_imagem);
        this.titleView = (TextView) view.findViewById(R.id.instrucao_titulo);
        this.descriptionView = (TextView) view.findViewById(R.id.instrucao_descricao);
        // onCreateView needs the instrucao argument; without it instruction stays null and this
        // line throws NullPointerException.
        this.imageView.setImageResource(this.instruction.imagem);
        int i = this.instruction.titulo;
        // titulo is a string resource id: 0 means no title, and an id whose text is empty is
        // hidden too; GONE drops the view's space from the layout.
        if (i == 0 || getString(i).isEmpty()) {
            this.titleView.setVisibility(View.GONE);
        } else {
            this.titleView.setText(this.instruction.titulo);
        }
        // descricao is a String rather than a resource id, so it is tested for emptiness directly.
        if (this.instruction.descricao.isEmpty()) {
            this.descriptionView.setVisibility(View.GONE);
        } else {
            this.descriptionView.setText(this.instruction.descricao);
        }
        return view;
    }
}
