/*
 * A parcelable value object for a parking coupon with six fields, filled either through setters or
 * from a Parcel. writeToParcel and readFromParcel must handle the fields in the same order
 * (idCupom, idDescontoWps, titulo, descricao, urlImagem, dataFim) so that CREATOR rebuilds an
 * equal object. getPromocaoDoCupomSeHouver turns a positive discount id into a minimal Promotion.
 */
package br.com.ralratro.mbframeworkestacionamento.modelo;

import android.os.Parcel;
import android.os.Parcelable;

import app.model2.Promotion;

public class MBCupomEstacionamentoWPS implements Parcelable {

    /**
     * Android uses this creator to rebuild instances and arrays from a Parcel; it is assigned once
     * in the static block.
     */
    public static final Parcelable.Creator<MBCupomEstacionamentoWPS> CREATOR;
    public static final String CUPOM = "cupom";
    private String dataFim;
    private String descricao;
    private String idCupom;
    private int idDescontoWps;
    private String titulo;
    private String urlImagem;

    static {
        CREATOR = new Parcelable.Creator<MBCupomEstacionamentoWPS>() {
            @Override
            public MBCupomEstacionamentoWPS createFromParcel(Parcel source) {
                return new MBCupomEstacionamentoWPS(source);
            }

            @Override
            public MBCupomEstacionamentoWPS[] newArray(int size) {
                return new MBCupomEstacionamentoWPS[size];
            }
        };
    }

    public MBCupomEstacionamentoWPS() {
    }

    /**
     * All fields come from the parcel in the order writeToParcel wrote them.
     */
    public MBCupomEstacionamentoWPS(Parcel parcel) {
        readFromParcel(parcel);
    }

    public int describeContents() {
        return 0;
    }

    public String getDataFim() {
        return this.dataFim;
    }

    public String getDescricao() {
        return this.descricao;
    }

    public String getIdCupom() {
        return this.idCupom;
    }

    public int getIdDescontoWps() {
        return this.idDescontoWps;
    }

    public Promotion getPromocaoDoCupomSeHouver() {
        // Zero or a negative id means there is no linked promotion, and callers receive null. For
        // example, id 0 gives null, while id 12 gives a Promotion with systemId 12 and this
        // coupon's title.
        if (getIdDescontoWps() <= 0) {
            return null;
        }
        Promotion promotion = new Promotion();
        promotion.systemId = getIdDescontoWps();
        promotion.title = getTitulo();
        return promotion;
    }

    public String getTitulo() {
        return this.titulo;
    }

    public String getUrlImagem() {
        return this.urlImagem;
    }

    /**
     * The order must match writeToParcel exactly; moving the readInt would shift every later
     * string and corrupt the fields.
     */
    private void readFromParcel(Parcel parcel) {
        this.idCupom = parcel.readString();
        this.idDescontoWps = parcel.readInt();
        this.titulo = parcel.readString();
        this.descricao = parcel.readString();
        this.urlImagem = parcel.readString();
        this.dataFim = parcel.readString();
    }

    public void setDataFim(String dataFim) {
        this.dataFim = dataFim;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public void setIdCupom(String idCupom) {
        this.idCupom = idCupom;
    }

    public void setIdDescontoWps(int idDescontoWps) {
        this.idDescontoWps = idDescontoWps;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public void setUrlImagem(String urlImagem) {
        this.urlImagem = urlImagem;
    }

    /**
     * The flags are ignored, and the write order is the contract that readFromParcel depends on.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.idCupom);
        parcel.writeInt(this.idDescontoWps);
        parcel.writeString(this.titulo);
        parcel.writeString(this.descricao);
        parcel.writeString(this.urlImagem);
        parcel.writeString(this.dataFim);
    }
}
