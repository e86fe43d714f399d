package parking.ticket;

/** Implemented by the screen that hosts ParkingPromoFragment. */
public interface CarregadorImagem {
}
