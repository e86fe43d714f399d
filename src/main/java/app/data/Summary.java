package app.data;

public class Summary {
}
