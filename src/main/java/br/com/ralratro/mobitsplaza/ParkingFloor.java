/*
 * Holds the list it is given rather than a copy, so later changes by the caller show through here.
 */
package br.com.ralratro.mobitsplaza;

import java.util.ArrayList;

/**
 * A parking floor and the names of its sectors, in spinner order.
 */
public class ParkingFloor {
	public final String nome;
	public final ArrayList<String> setores;

	public ParkingFloor(String nome, ArrayList<String> setores) {
		this.nome = nome;
		this.setores = setores;
	}
}
