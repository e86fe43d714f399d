package app.model;

public class TicketData {
}
