package app.data;

public class Payload {
}
