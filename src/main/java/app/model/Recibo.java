package app.model;

public class Recibo {
}
