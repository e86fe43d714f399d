package app.model2;

public class TicketInfo2 {
}
