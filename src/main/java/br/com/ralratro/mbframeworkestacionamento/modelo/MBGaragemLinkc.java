/*
 * Holds a garage's gateway URL, gateway credentials, tracking id and name, all set once by the
 * constructor with no setters. getGaragemSimplificada builds a short label from the gateway user.
 */
package br.com.ralratro.mbframeworkestacionamento.modelo;

import util.CardValidator;

public class MBGaragemLinkc {
    private String nomeGaragem;
    private String senhaGateway;
    private String trackingId;
    private String urlGateway;
    private String usuarioGateway;

    public MBGaragemLinkc(String urlGateway, String usuarioGateway, String senhaGateway, String trackingId,
            String nomeGaragem) {
        this.urlGateway = urlGateway;
        this.usuarioGateway = usuarioGateway;
        this.senhaGateway = senhaGateway;
        this.trackingId = trackingId;
        this.nomeGaragem = nomeGaragem;
    }

    public String getGaragemSimplificada() {
        // Takes the text before the first "@", adds "_" and then whatever
        // CardValidator.extrairDominio returns for the same user; a null user makes split throw a
        // NullPointerException.
        return getUsuarioGateway().split("@")[0] + "_" + CardValidator.extrairDominio(getUsuarioGateway());
    }

    public String getNomeGaragem() {
        return this.nomeGaragem;
    }

    public String getSenhaGateway() {
        return this.senhaGateway;
    }

    public String getTrackingId() {
        return this.trackingId;
    }

    public String getUrlGateway() {
        return this.urlGateway;
    }

    public String getUsuarioGateway() {
        return this.usuarioGateway;
    }
}
