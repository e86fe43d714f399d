package app.model2;

public class ParkingTicket2 {
}
