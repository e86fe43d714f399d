package app.content;

public class Panel {
}
