/*
 * Holds the settings of one Nepos garage. The token, garage id, gateway URL and tracking id are
 * fixed by the constructor. The constructor sets neither the aggregator garage id, which starts
 * null until setAgregadorIdEstacionamento is called, nor the receipt day limit, which starts at 0.
 */
package br.com.ralratro.mbframeworkestacionamento.modelo;

public class MBGaragemNepos {
    private String token;
    private String idEstacionamento;
    private String urlGateway;
    private String trackingId;
    private String agregadorIdEstacionamento;
    // 0 lists every saved receipt; a positive value keeps only the receipts of the last days.
    private int limiteDiasComprovantes;

    public MBGaragemNepos(String token, String idEstacionamento, String urlGateway, String trackingId) {
        this.token = token;
        this.idEstacionamento = idEstacionamento;
        this.urlGateway = urlGateway;
        this.trackingId = trackingId;
    }

    public String getToken() {
        return this.token;
    }

    public String getIdEstacionamento() {
        return this.idEstacionamento;
    }

    public String getUrlGateway() {
        return this.urlGateway;
    }

    public String getTrackingId() {
        return this.trackingId;
    }

    /**
     * Null until setAgregadorIdEstacionamento is called.
     */
    public String getAgregadorIdEstacionamento() {
        return this.agregadorIdEstacionamento;
    }

    public void setAgregadorIdEstacionamento(String agregadorIdEstacionamento) {
        this.agregadorIdEstacionamento = agregadorIdEstacionamento;
    }

    public int getLimiteDiasComprovantes() {
        return this.limiteDiasComprovantes;
    }
}
