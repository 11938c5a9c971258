/*
 * Fills the static purchase screen as a user would and adds one item per code through the add
 * code. It then runs the purchase save, followed by the stock save with the id the purchase save
 * returned. The screen is shared with the tests that call this.
 */
package compras;

/**
 * Test helper: saves a local finished-product purchase of supplier 1 through the purchase screen's
 * own save path, 2 units of each code with 1,00 of discount, and returns its COMPRA_ID.
 */
public class Compra_Teste {

    public static Integer Salvar(String... codigos) {
        // The screen's fields and listeners are static; build it only if no test has yet.
        if (Interface_Compras.txt_local_estoque.getItemCount() == 0) {
            new Interface_Compras();
        }
        // Starts a new purchase so rows left by an earlier caller don't join this one.
        Interface_Compras.btn_nova.doClick();
        Interface_Compras.txt_local_estoque.setSelectedIndex(0);
        Interface_Compras.check_produto_final.setSelected(true);
        Interface_Compras.txt_fornecedor_id.setText("1");
        Interface_Compras.txt_numero_doc.setText("NF-TESTE");
        for (String codigo : codigos) {
            // Quantity and discount are set after the lookup, which fills the product fields.
            Interface_Compras.Busca_Produto(codigo, null);
            Interface_Compras.txt_produto_quantidade.setText("2000");
            Interface_Compras.txt_produto_valor_desconto.setText("100");
            Class_Adiciona_Produto_Table.Adicionar(false, 0);
        }
        Integer id = Class_Salva_Compra.Salvar_Compra();
        Class_Salva_Produtos_Estoque.Salvar_Produtos_Estoque(id);
        return id;
    }
}
