package app.data;

public class Row {
}
