/*
 * Holds the settings of one WPS garage as values fixed at construction and exposed only through
 * getters. The constructor takes boxed Integers so callers can pass ids that may be missing.
 */
package br.com.ralratro.mbframeworkestacionamento.modelo;

public class MBGaragemWPS {
    private int garagemId;
    private String urlGateway;
    private String senhaGateway;
    private int idApiKey;
    private String trackingId;
    private String nomeGaragem;

    public MBGaragemWPS(Integer garagemId, String urlGateway, String senhaGateway, Integer idApiKey, String trackingId,
            String nomeGaragem) {
        // Unboxing a null directly would throw, so a missing garage id or API key id is stored as
        // 0.
        this.garagemId = garagemId != null ? garagemId : 0;
        this.urlGateway = urlGateway;
        this.senhaGateway = senhaGateway;
        this.idApiKey = idApiKey != null ? idApiKey : 0;
        this.trackingId = trackingId;
        this.nomeGaragem = nomeGaragem;
    }

    public int getGaragemId() {
        return this.garagemId;
    }

    public String getUrlGateway() {
        return this.urlGateway;
    }

    public String getSenhaGateway() {
        return this.senhaGateway;
    }

    public int getIdApiKey() {
        return this.idApiKey;
    }

    public String getTrackingId() {
        return this.trackingId;
    }

    public String getNomeGaragem() {
        return this.nomeGaragem;
    }
}
