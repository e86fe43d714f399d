package app.content;

public class Tile {
}
