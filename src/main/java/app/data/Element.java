package app.data;

public class Element {
}
