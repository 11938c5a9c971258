/*
 * Removes rows from the purchase item table and from its split-piece table after the user
 * confirms. Removing an item also deletes its split pieces and renumbers the item index that later
 * pieces store, so that index keeps pointing at the right row. It then clears the product fields
 * and recomputes the totals. Removing a single piece resets only the piece entry fields.
 */
package compras;

import analise_dados.Class_Save_Erros;

import javax.swing.table.DefaultTableModel;

import personalizados.IbrOptionpane;

import plugins.Class_Dinheiro_Document;
import plugins.Class_Quantidade_Document;

public class Class_Remove_Produto_Table {

    protected static void Remover() {
        try {
            // Without a selection the user is only prompted and nothing changes.
            if (Interface_Compras.Table.getSelectedRow() > -1) {
                if (IbrOptionpane.YES_NO_OP(null, "Deseja remover este produto da Tabela?") == true) {
                    DefaultTableModel table = (DefaultTableModel) Interface_Compras.Table.getModel();
                    // The index is read before removeRow, because the selection moves once the row
                    // is gone.
                    int row = Interface_Compras.Table.getSelectedRow();
                    table.removeRow(row);
                    // Split pieces point at their item by row index (Table_Desm column 6): the
                    // removed item's pieces go with it and later items' pieces move up one row.
                    DefaultTableModel desm = (DefaultTableModel) Interface_Compras.Table_Desm.getModel();
                    // The loop walks backwards so that deleting row d leaves the index of every
                    // row still to be visited unchanged. For example, after removing item 2,
                    // pieces of item 2 are deleted, pieces of item 3 become item 2, and pieces of
                    // items 0 and 1 stay as they are.
                    for (int d = desm.getRowCount() - 1; d >= 0; d--) {
                        // Going through String.valueOf accepts a cell that holds either an Integer
                        // or its text.
                        int item = Integer.parseInt(String.valueOf(desm.getValueAt(d, 6)));
                        if (item == row) {
                            desm.removeRow(d);
                        } else if (item > row) {
                            desm.setValueAt(item - 1, d, 6);
                        }
                    }
                    // Totals are summed only after the row is removed, so the removed item is left
                    // out of them.
                    Class_Limpar_Campos_Produto.Limpar_Campos_Produto();
                    Class_Soma_Totais.Somar_Totais();
                }
            } else {
                IbrOptionpane.Show(null, "Selecione um registro!");
            }
        } catch (Exception e) {
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_REMOVE_PRODUTO_TABLE", e.toString());
            IbrOptionpane.Show(null, "Remover error : " + e.toString());
        }
    }

    /**
     * Removes the selected split piece and resets its entry fields; no renumbering is needed
     * because pieces refer to item rows, not to other pieces.
     */
    protected static void Remover_Desm() {
        try {
            if (Interface_Compras.Table_Desm.getSelectedRow() > -1) {
                if (IbrOptionpane.YES_NO_OP(null, "Deseja remover este produto da Tabela?") == true) {
                    DefaultTableModel table = (DefaultTableModel) Interface_Compras.Table_Desm.getModel();
                    table.removeRow(Interface_Compras.Table_Desm.getSelectedRow());
                    Interface_Compras.txt_produto_codigo_desm.setText("");
                    Interface_Compras.txt_produto_barras_desm.setText("");
                    // Fresh money and quantity documents are set before "0" is written, so the
                    // reset text goes into new documents rather than the old ones.
                    Interface_Compras.txt_produto_venda_desm.setDocument(new Class_Dinheiro_Document());
                    Interface_Compras.txt_produto_qnt_desm.setDocument(new Class_Quantidade_Document());
                    Interface_Compras.txt_produto_venda_desm.setText("0");
                    Interface_Compras.txt_produto_qnt_desm.setText("0");
                    // Focus returns to the description field, ready for the next piece.
                    Interface_Compras.txt_produto_descricao_desm.grabFocus();
                }
            } else {
                IbrOptionpane.Show(null, "Selecione um registro!");
            }
        } catch (Exception e) {
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_REMOVE_PRODUTO_TABLE", e.toString());
            IbrOptionpane.Show(null, "Remover_Desm error : " + e.toString());
        }
    }
}
