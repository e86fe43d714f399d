package app.content;

public class Block {
}
