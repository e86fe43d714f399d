package entidades;

import model.Instrucao;

// One page of the instructions screen; InstrucoesActivity reads it as an Instrucao.
public class InstrucaoItem extends Instrucao {
}
