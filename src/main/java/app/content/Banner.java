package app.content;

public class Banner {
}
