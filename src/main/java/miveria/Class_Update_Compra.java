/*
 * Saves an edited purchase: it reads the static form fields and item table of
 * Interface_Editar_Compra and writes them to the COMPRAS and COMPRAS_PRODUTOS tables. Update works
 * in three fixed stages: it rewrites the header row, deletes the item rows whose ids are queued in
 * REMOVE_ROW and then empties that queue, and finally rewrites every item row still shown in the
 * table. GetData is a single-value lookup that the item stage uses to turn code prefixes into ids.
 * A caught number, SQL or date-parse error stops the remaining stages, is logged and shown in a
 * dialog, and makes Update return false.
 */
package miveria;

import analise_dados.Class_Save_Erros;

import banco_de_dados.Class_Conexao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import personalizados.IbrOptionpane;

/**
 * Update do banco de dados Classe responsavel por atualizar a compra
 *
 */
public class Class_Update_Compra {

    /**
     * Atualiza compra no banco de dados
     *
     * @param ID este parametro recebe o id da compra para efetuar o update no
     * banco de dados.
     * @return true se a compra foi atualizada, false em caso de erro
     */
    protected static boolean Update(Integer ID) {
        // Stays true unless one of the caught exceptions below sets it to false. It is the
        // method's only result.
        boolean info = true;
        // One try block wraps all three stages, so a failure in any stage skips every later stage,
        // and nothing here undoes statements that earlier stages already executed.
        try {
            //Formatar data para salvar no banco de dados
            // Formatting and then parsing with this pattern, as done for the document date below,
            // drops the milliseconds: a date of 10:15:30.789 is stored as 10:15:30.000.
            SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            // Each stage takes its own connection from Class_Conexao. The header update runs first
            // and uses this one.
            Connection conn = Class_Conexao.GetConnection();
            // Naming conn in the try-with-resources header closes the connection together with the
            // statement once the header update finishes or throws. Parameters 1 to 29 below follow
            // the order of this SET list.
            try (conn; PreparedStatement Pstmt = conn.prepareStatement(
                    "update COMPRAS set "
                    + "COMPRA_FORNECEDOR=?, "
                    + "COMPRA_FORMA_PAG=?, "
                    + "COMPRA_MOD_FRETE=?, "
                    + "COMPRA_TIPO_EMISSAO=?, "
                    + "COMPRA_FINALIDADE_EMISSAO=?, "
                    + "COMPRA_NUMERO_DOC=?, "
                    + "COMPRA_CHAVE_ACESSO=?, "
                    + "COMPRA_PROTOCOLO_AUT=?, "
                    + "COMPRA_SERIE_DOC=?, "
                    + "COMPRA_MODELO_DOC=?, "
                    + "COMPRA_NAT_OPER=?, "
                    + "COMPRA_DATA_DOC=?, "
                    + "COMPRA_INF_ADD=?, "
                    + "COMPRA_BC_ICMS=?, "
                    + "COMPRA_VALOR_ICMS=?, "
                    + "COMPRA_VALOR_ICMS_DESON=?, "
                    + "COMPRA_BC_ICMSST=?, "
                    + "COMPRA_VALOR_ICMSST=?, "
                    + "COMPRA_VALOR_PRODUTOS=?, "
                    + "COMPRA_VALOR_FRETE=?, "
                    + "COMPRA_VALOR_SEGURO=?, "
                    + "COMPRA_VALOR_DESCONTO=?, "
                    + "COMPRA_VALOR_II=?, "
                    + "COMPRA_VALOR_IPI=?, "
                    + "COMPRA_VALOR_PIS=?, "
                    + "COMPRA_VALOR_COFINS=?, "
                    + "COMPRA_VALOR_OUTROS=?, "
                    + "COMPRA_VALOR_NOTA=?, "
                    + "COMPRA_VALOR_TRIBUTOS=? "
                    + "where COMPRA_ID='" + ID + "'")) {
                //Salvar fornecedor
                if (Interface_Editar_Compra.txt_fornecedor_id.getText().trim().isEmpty()) {
                    // A blank supplier id is stored as SQL NULL instead of being parsed, because
                    // Integer.parseInt on an empty string would throw.
                    Pstmt.setNull(1, java.sql.Types.INTEGER);
                } else {
                    // The untrimmed text is parsed here, so it must hold only digits. A value with
                    // surrounding spaces passes the blank check above but throws
                    // NumberFormatException, which the catch turns into a false result.
                    Pstmt.setInt(1, Integer.parseInt(Interface_Editar_Compra.txt_fornecedor_id.getText()));
                }
                //Salvar forma de pagamento do documento
                Pstmt.setInt(2, Integer.parseInt(String.valueOf(Interface_Editar_Compra.txt_forma_pagamento.getSelectedItem()).substring(0, 1)));
                //Salvar modalidade de frete do documento
                Pstmt.setInt(3, Integer.parseInt(String.valueOf(Interface_Editar_Compra.txt_modalidade_frete.getSelectedItem()).substring(0, 1)));
                //Salvar tipo de emissão de nota
                Pstmt.setInt(4, Integer.parseInt(String.valueOf(Interface_Editar_Compra.txt_tipo_emissao.getSelectedItem()).substring(0, 1)));
                //Salvar finalidade de emissão de nota
                Pstmt.setInt(5, Integer.parseInt(String.valueOf(Interface_Editar_Compra.txt_finalidade_emissao.getSelectedItem()).substring(0, 1)));
                //Salvar numero do documento
                Pstmt.setString(6, (Interface_Editar_Compra.txt_numero_doc.getText()).trim());
                //Salvar chave de acesso
                Pstmt.setString(7, (Interface_Editar_Compra.txt_chave_acesso.getText()).trim());
                //Salvar numero do protocolo de autorização da nota
                Pstmt.setString(8, (Interface_Editar_Compra.txt_numero_protocolo.getText()).trim());
                //Salvar serie do documento
                Pstmt.setString(9, (Interface_Editar_Compra.txt_serie.getText()).trim());
                //Salvar modelo do documento
                Pstmt.setString(10, (Interface_Editar_Compra.txt_modelo.getText()).trim());
                //Salvar natureza da operação
                Pstmt.setString(11, (Interface_Editar_Compra.txt_natureza_operacao.getText()).trim());
                //Salvar data do documento
                if (Interface_Editar_Compra.txt_data_documento.getDate() != null) {
                    // A picked date goes through df before it becomes the Timestamp for parameter
                    // 12, and a ParseException from this step is one of the caught types.
                    Pstmt.setTimestamp(12, new Timestamp(df.parse(df.format(Interface_Editar_Compra.txt_data_documento.getDate())).getTime()));
                } else {
                    // With no date picked the column is set to NULL, so clearing the date field
                    // erases the stored document date.
                    Pstmt.setNull(12, java.sql.Types.TIMESTAMP);
                }
                //Salvar informações adicionais
                Pstmt.setString(13, (Interface_Editar_Compra.txt_inf_add.getText()).trim());
                //Valores formatados (1.234,56) convertidos para decimal
                Pstmt.setDouble(14, Double.parseDouble(Interface_Editar_Compra.txt_bc_icms.getText().replace(".", "").replace(",", ".")));
                // This uses the same conversion as the line above. For 1.234,56, removing the dots
                // gives 1234,56, and turning the comma into a dot gives 1234.56, which parseDouble
                // accepts. An empty field stays empty and throws NumberFormatException.
                Pstmt.setDouble(15, Double.parseDouble(Interface_Editar_Compra.txt_valor_icms.getText().replace(".", "").replace(",", ".")));
                Pstmt.setDouble(16, Double.parseDouble(Interface_Editar_Compra.txt_valor_icms_deson.getText().replace(".", "").replace(",", ".")));
                Pstmt.setDouble(17, Double.parseDouble(Interface_Editar_Compra.txt_bc_icms_st.getText().replace(".", "").replace(",", ".")));
                Pstmt.setDouble(18, Double.parseDouble(Interface_Editar_Compra.txt_valor_icms_st.getText().replace(".", "").replace(",", ".")));
                Pstmt.setDouble(19, Double.parseDouble(Interface_Editar_Compra.txt_valor_produtos.getText().replace(".", "").replace(",", ".")));
                Pstmt.setDouble(20, Double.parseDouble(Interface_Editar_Compra.txt_valor_frete.getText().replace(".", "").replace(",", ".")));
                Pstmt.setDouble(21, Double.parseDouble(Interface_Editar_Compra.txt_valor_seguro.getText().replace(".", "").replace(",", ".")));
                Pstmt.setDouble(22, Double.parseDouble(Interface_Editar_Compra.txt_valor_desconto.getText().replace(".", "").replace(",", ".")));
                Pstmt.setDouble(23, Double.parseDouble(Interface_Editar_Compra.txt_valor_ii.getText().replace(".", "").replace(",", ".")));
                Pstmt.setDouble(24, Double.parseDouble(Interface_Editar_Compra.txt_valor_ipi.getText().replace(".", "").replace(",", ".")));
                Pstmt.setDouble(25, Double.parseDouble(Interface_Editar_Compra.txt_valor_pis.getText().replace(".", "").replace(",", ".")));
                Pstmt.setDouble(26, Double.parseDouble(Interface_Editar_Compra.txt_valor_cofins.getText().replace(".", "").replace(",", ".")));
                Pstmt.setDouble(27, Double.parseDouble(Interface_Editar_Compra.txt_valor_outras_despesas.getText().replace(".", "").replace(",", ".")));
                // The invoice total is taken from its own field as typed. It is not recomputed
                // from the other amounts here.
                Pstmt.setDouble(28, Double.parseDouble(Interface_Editar_Compra.txt_valor_total_nota.getText().replace(".", "").replace(",", ".")));
                // Parameter 29 is the last placeholder. The WHERE clause carries the purchase id
                // in the SQL text itself, so no parameter is bound for it.
                Pstmt.setDouble(29, Double.parseDouble(Interface_Editar_Compra.txt_valor_tributos.getText().replace(".", "").replace(",", ".")));
                //executar update
                Pstmt.executeUpdate();
            }
            // The deletion stage opens a second connection after the first one has been closed by
            // its try block.
            Connection conn1 = Class_Conexao.GetConnection();
            try (conn1) {
                //Remover produto cancelado
                for (int i = 0; i < Interface_Editar_Compra.REMOVE_ROW.size(); i++) {
                    // One statement is prepared and run for each queued id, with the id written
                    // into the SQL text. An id that matches no row deletes nothing and raises no
                    // error.
                    try (PreparedStatement Pstmt = conn1.prepareStatement(
                            "delete from COMPRAS_PRODUTOS where COMPRA_PROD_ID='" + Interface_Editar_Compra.REMOVE_ROW.get(i) + "'")) {
                        Pstmt.executeUpdate();
                    }
                }
            }
            // The queue is emptied only after every delete has run. If a delete throws, control
            // jumps to the catch and the ids stay in REMOVE_ROW.
            Interface_Editar_Compra.REMOVE_ROW.clear();
            // The item stage runs after the deletions and matches rows by COMPRA_PROD_ID from
            // table column 0. A table row whose id has no database row updates zero rows, and
            // nothing is inserted for it.
            Connection conn2 = Class_Conexao.GetConnection();
            try (conn2) {
                //Atualizar produtos da compra
                for (int i = 0; i < Interface_Editar_Compra.Table.getRowCount(); i++) {
                    //Id do produto na linha
                    Integer id = Integer.parseInt(String.valueOf(Interface_Editar_Compra.Table.getValueAt(i, 0)));
                    // Table column 2 is never read. Column 1 feeds parameter 1, and from column 3
                    // on, column k feeds parameter k-1 (for example, column 54 feeds parameter
                    // 53). Inserting or moving a table column therefore shifts every binding after
                    // it.
                    try (PreparedStatement Pstmt = conn2.prepareStatement(
                            "update COMPRAS_PRODUTOS set "
                            + "COMPRA_PROD_CODIGO=?, "
                            + "COMPRA_PROD_DESCR=?, "
                            + "COMPRA_PROD_CST=?, "
                            + "COMPRA_PROD_CFOP=?, "
                            + "COMPRA_PROD_UND=?, "
                            + "COMPRA_PROD_NCM=?, "
                            + "COMPRA_PROD_CEST=?, "
                            + "COMPRA_PROD_QNT=?, "
                            + "COMPRA_PROD_V_UNI=?, "
                            + "COMPRA_PROD_V_TOT=?, "
                            + "COMPRA_PROD_MOD_ICMS=?, "
                            + "COMPRA_PROD_ALIQ_ICMS=?, "
                            + "COMPRA_PROD_BC_ICMS=?, "
                            + "COMPRA_PROD_RED_ICMS=?, "
                            + "COMPRA_PROD_VAL_ICMS=?, "
                            + "COMPRA_PROD_VAL_ICMS_DESON=?, "
                            + "COMPRA_PROD_MOD_ICMSST=?, "
                            + "COMPRA_PROD_ALIQ_ICMSST=?, "
                            + "COMPRA_PROD_BC_ICMSST=?, "
                            + "COMPRA_PROD_RED_ICMSST=?, "
                            + "COMPRA_PROD_VAL_ICMSST=?, "
                            + "COMPRA_PROD_MVA=?, "
                            + "COMPRA_PROD_MOD_COFINS=?, "
                            + "COMPRA_PROD_ALIQ_COFINS=?, "
                            + "COMPRA_PROD_BC_COFINS=?, "
                            + "COMPRA_PROD_VAL_COFINS=?, "
                            + "COMPRA_PROD_ALIQ_COFINSST=?, "
                            + "COMPRA_PROD_BC_COFINSST=?, "
                            + "COMPRA_PROD_VAL_COFINSST=?, "
                            + "COMPRA_PROD_MOD_PIS=?, "
                            + "COMPRA_PROD_ALIQ_PIS=?, "
                            + "COMPRA_PROD_BC_PIS=?, "
                            + "COMPRA_PROD_VAL_PIS=?, "
                            + "COMPRA_PROD_ALIQ_PISST=?, "
                            + "COMPRA_PROD_BC_PISST=?, "
                            + "COMPRA_PROD_VAL_PISST=?, "
                            + "COMPRA_PROD_MOD_IPI=?, "
                            + "COMPRA_PROD_ALIQ_IPI=?, "
                            + "COMPRA_PROD_BC_IPI=?, "
                            + "COMPRA_PROD_VAL_IPI=?, "
                            + "COMPRA_PROD_ALIQ_IPIST=?, "
                            + "COMPRA_PROD_BC_IPIST=?, "
                            + "COMPRA_PROD_VAL_IPIST=?, "
                            + "COMPRA_PROD_CLASSE_IPI=?, "
                            + "COMPRA_PROD_CODIGO_IPI=?, "
                            + "COMPRA_PROD_VAL_FRETE=?, "
                            + "COMPRA_PROD_VAL_SEGURO=?, "
                            + "COMPRA_PROD_VAL_DESCONTO=?, "
                            + "COMPRA_PROD_VAL_II=?, "
                            + "COMPRA_PROD_VAL_OUTROS=?, "
                            + "COMPRA_PROD_VAL_TRIBUTOS=?, "
                            + "COMPRA_BC_ST_RET=?, "
                            + "COMPRA_ICMS_ST_RET=? "
                            + "where COMPRA_PROD_ID='" + id + "'")) {
                        Pstmt.setString(1, String.valueOf(Interface_Editar_Compra.Table.getValueAt(i, 1)));
                        Pstmt.setString(2, String.valueOf(Interface_Editar_Compra.Table.getValueAt(i, 3)));
                        // The CST cell needs at least three characters. Its first three are
                        // searched in PRODUTO_CST_VALOR, and the matching PRODUTO_CST_ID is
                        // stored. A cell reading 123 - text is looked up as 123, and a shorter
                        // cell stores NULL.
                        if (String.valueOf(Interface_Editar_Compra.Table.getValueAt(i, 4)).length() >= 3) {
                            // If no row matches, GetData returns an empty string, so
                            // Integer.parseInt throws NumberFormatException. The call then returns
                            // false and the remaining table rows are left untouched.
                            Pstmt.setInt(3, Integer.parseInt(GetData("PRODUTOS_CST", "PRODUTO_CST_ID", "PRODUTO_CST_VALOR", (String.valueOf(Interface_Editar_Compra.Table.getValueAt(i, 4)).substring(0, 3)))));
                        } else {
                            Pstmt.setNull(3, java.sql.Types.INTEGER);
                        }
                        // The CFOP cell follows the same pattern with a four-character prefix
                        // searched in PRODUTO_CFOP_VALOR.
                        if (String.valueOf(Interface_Editar_Compra.Table.getValueAt(i, 5)).length() >= 4) {
                            Pstmt.setInt(4, Integer.parseInt(GetData("PRODUTOS_CFOP", "PRODUTO_CFOP_ID", "PRODUTO_CFOP_VALOR", (String.valueOf(Interface_Editar_Compra.Table.getValueAt(i, 5)).substring(0, 4)))));
                        } else {
                            Pstmt.setNull(4, java.sql.Types.INTEGER);
                        }
                        // This lookup runs in the opposite direction from the code lookups. It
                        // searches PRODUTOS_UNIDADES by PRODUTO_UN_ID using the whole cell and
                        // stores the matching PRODUTO_UN_SIGLA as text. Because the result is not
                        // parsed, an unknown id stores an empty string instead of failing.
                        Pstmt.setString(5, GetData("PRODUTOS_UNIDADES", "PRODUTO_UN_SIGLA", "PRODUTO_UN_ID", String.valueOf(Interface_Editar_Compra.Table.getValueAt(i, 6))));
                        Pstmt.setString(6, String.valueOf(Interface_Editar_Compra.Table.getValueAt(i, 7)));
                        Pstmt.setString(7, String.valueOf(Interface_Editar_Compra.Table.getValueAt(i, 8)));
                        // Quantities and amounts in the table are converted by replacing only the
                        // comma, so cells must not contain thousands separators. For example,
                        // 1234,5 parses as 1234.5, while 1.234,5 becomes 1.234.5 and throws
                        // NumberFormatException.
                        Pstmt.setDouble(8, Double.parseDouble(String.valueOf(Interface_Editar_Compra.Table.getValueAt(i, 9)).replace(",", ".")));
                        Pstmt.setDouble(9, Double.parseDouble(String.valueOf(Interface_Editar_Compra.Table.getValueAt(i, 10)).replace(",", ".")));
                        Pstmt.setDouble(10, Double.parseDouble(String.valueOf(Interface_Editar_Compra.Table.getValueAt(i, 11)).replace(",", ".")));
                        // The ICMS modality is looked up by its first character only.
                        // String.valueOf turns a null cell into the text null, which passes this
                        // length test, so only an empty-string cell stores NULL.
                        if (String.valueOf(Interface_Editar_Compra.Table.getValueAt(i, 12)).length() >= 1) {
                            Pstmt.setInt(11, Integer.parseInt(GetData("PRODUTOS_MOD_ICMS", "PRODUTO_MOD_ICMS_ID", "PRODUTO_MOD_ICMS_VALOR", (String.valueOf(Interface_Editar_Compra.Table.getValueAt(i, 12)).substring(0, 1)))));
                        } else {
                            Pstmt.setNull(11, java.sql.Types.INTEGER);
                        }
                        Pstmt.setDouble(12, Double.parseDouble(String.valueOf(Interface_Editar_Compra.Table.getValueAt(i, 13)).replace(",", ".")));
                        Pstmt.setDouble(13, Double.parseDouble(String.valueOf(Interface_Editar_Compra.Table.getValueAt(i, 14)).replace(",", ".")));
                        Pstmt.setDouble(14, Double.parseDouble(String.valueOf(Interface_Editar_Compra.Table.getValueAt(i, 15)).replace(",", ".")));
                        Pstmt.setDouble(15, Double.parseDouble(String.valueOf(Interface_Editar_Compra.Table.getValueAt(i, 16)).replace(",", ".")));
                        Pstmt.setDouble(16, Double.parseDouble(String.valueOf(Interface_Editar_Compra.Table.getValueAt(i, 17)).replace(",", ".")));
                        // The ICMS ST modality also uses a one-character prefix, searched in
                        // PRODUTO_MOD_ICMSST_VALOR, and the same null-text rule applies.
                        if (String.valueOf(Interface_Editar_Compra.Table.getValueAt(i, 18)).length() >= 1) {
                            Pstmt.setInt(17, Integer.parseInt(GetData("PRODUTOS_MOD_ICMSST", "PRODUTO_MOD_ICMSST_ID", "PRODUTO_MOD_ICMSST_VALOR", (String.valueOf(Interface_Editar_Compra.Table.getValueAt(i, 18)).substring(0, 1)))));
                        } else {
                            Pstmt.setNull(17, java.sql.Types.INTEGER);
                        }
                        Pstmt.setDouble(18, Double.parseDouble(String.valueOf(Interface_Editar_Compra.Table.getValueAt(i, 19)).replace(",", ".")));
                        Pstmt.setDouble(19, Double.parseDouble(String.valueOf(Interface_Editar_Compra.Table.getValueAt(i, 20)).replace(",", ".")));
                        Pstmt.setDouble(20, Double.parseDouble(String.valueOf(Interface_Editar_Compra.Table.getValueAt(i, 21)).replace(",", ".")));
                        Pstmt.setDouble(21, Double.parseDouble(String.valueOf(Interface_Editar_Compra.Table.getValueAt(i, 22)).replace(",", ".")));
                        Pstmt.setDouble(22, Double.parseDouble(String.valueOf(Interface_Editar_Compra.Table.getValueAt(i, 23)).replace(",", ".")));
                        // The COFINS modality uses the first two characters. A one-character cell
                        // stores NULL instead of being looked up.
                        if (String.valueOf(Interface_Editar_Compra.Table.getValueAt(i, 24)).length() >= 2) {
                            Pstmt.setInt(23, Integer.parseInt(GetData("PRODUTOS_MOD_COFINS", "PRODUTO_MOD_COFINS_ID", "PRODUTO_MOD_COFINS_VALOR", (String.valueOf(Interface_Editar_Compra.Table.getValueAt(i, 24)).substring(0, 2)))));
                        } else {
                            Pstmt.setNull(23, java.sql.Types.INTEGER);
                        }
                        Pstmt.setDouble(24, Double.parseDouble(String.valueOf(Interface_Editar_Compra.Table.getValueAt(i, 25)).replace(",", ".")));
                        Pstmt.setDouble(25, Double.parseDouble(String.valueOf(Interface_Editar_Compra.Table.getValueAt(i, 26)).replace(",", ".")));
                        Pstmt.setDouble(26, Double.parseDouble(String.valueOf(Interface_Editar_Compra.Table.getValueAt(i, 27)).replace(",", ".")));
                        Pstmt.setDouble(27, Double.parseDouble(String.valueOf(Interface_Editar_Compra.Table.getValueAt(i, 28)).replace(",", ".")));
                        Pstmt.setDouble(28, Double.parseDouble(String.valueOf(Interface_Editar_Compra.Table.getValueAt(i, 29)).replace(",", ".")));
                        Pstmt.setDouble(29, Double.parseDouble(String.valueOf(Interface_Editar_Compra.Table.getValueAt(i, 30)).replace(",", ".")));
                        // The PIS modality follows the COFINS pattern: a two-character prefix is
                        // searched in PRODUTO_MOD_PIS_VALOR.
                        if (String.valueOf(Interface_Editar_Compra.Table.getValueAt(i, 31)).length() >= 2) {
                            Pstmt.setInt(30, Integer.parseInt(GetData("PRODUTOS_MOD_PIS", "PRODUTO_MOD_PIS_ID", "PRODUTO_MOD_PIS_VALOR", (String.valueOf(Interface_Editar_Compra.Table.getValueAt(i, 31)).substring(0, 2)))));
                        } else {
                            Pstmt.setNull(30, java.sql.Types.INTEGER);
                        }
                        Pstmt.setDouble(31, Double.parseDouble(String.valueOf(Interface_Editar_Compra.Table.getValueAt(i, 32)).replace(",", ".")));
                        Pstmt.setDouble(32, Double.parseDouble(String.valueOf(Interface_Editar_Compra.Table.getValueAt(i, 33)).replace(",", ".")));
                        Pstmt.setDouble(33, Double.parseDouble(String.valueOf(Interface_Editar_Compra.Table.getValueAt(i, 34)).replace(",", ".")));
                        Pstmt.setDouble(34, Double.parseDouble(String.valueOf(Interface_Editar_Compra.Table.getValueAt(i, 35)).replace(",", ".")));
                        Pstmt.setDouble(35, Double.parseDouble(String.valueOf(Interface_Editar_Compra.Table.getValueAt(i, 36)).replace(",", ".")));
                        Pstmt.setDouble(36, Double.parseDouble(String.valueOf(Interface_Editar_Compra.Table.getValueAt(i, 37)).replace(",", ".")));
                        // The IPI modality uses a two-character prefix as well. Any failed lookup
                        // fails the whole update in the same way as the CST case.
                        if (String.valueOf(Interface_Editar_Compra.Table.getValueAt(i, 38)).length() >= 2) {
                            Pstmt.setInt(37, Integer.parseInt(GetData("PRODUTOS_MOD_IPI", "PRODUTO_MOD_IPI_ID", "PRODUTO_MOD_IPI_VALOR", (String.valueOf(Interface_Editar_Compra.Table.getValueAt(i, 38)).substring(0, 2)))));
                        } else {
                            Pstmt.setNull(37, java.sql.Types.INTEGER);
                        }
                        Pstmt.setDouble(38, Double.parseDouble(String.valueOf(Interface_Editar_Compra.Table.getValueAt(i, 39)).replace(",", ".")));
                        Pstmt.setDouble(39, Double.parseDouble(String.valueOf(Interface_Editar_Compra.Table.getValueAt(i, 40)).replace(",", ".")));
                        Pstmt.setDouble(40, Double.parseDouble(String.valueOf(Interface_Editar_Compra.Table.getValueAt(i, 41)).replace(",", ".")));
                        Pstmt.setDouble(41, Double.parseDouble(String.valueOf(Interface_Editar_Compra.Table.getValueAt(i, 42)).replace(",", ".")));
                        Pstmt.setDouble(42, Double.parseDouble(String.valueOf(Interface_Editar_Compra.Table.getValueAt(i, 43)).replace(",", ".")));
                        Pstmt.setDouble(43, Double.parseDouble(String.valueOf(Interface_Editar_Compra.Table.getValueAt(i, 44)).replace(",", ".")));
                        // The IPI class and code are stored as raw text without a lookup, so a
                        // null cell is saved as the four-letter text null.
                        Pstmt.setString(44, String.valueOf(Interface_Editar_Compra.Table.getValueAt(i, 45)));
                        Pstmt.setString(45, String.valueOf(Interface_Editar_Compra.Table.getValueAt(i, 46)));
                        Pstmt.setDouble(46, Double.parseDouble(String.valueOf(Interface_Editar_Compra.Table.getValueAt(i, 47)).replace(",", ".")));
                        Pstmt.setDouble(47, Double.parseDouble(String.valueOf(Interface_Editar_Compra.Table.getValueAt(i, 48)).replace(",", ".")));
                        Pstmt.setDouble(48, Double.parseDouble(String.valueOf(Interface_Editar_Compra.Table.getValueAt(i, 49)).replace(",", ".")));
                        Pstmt.setDouble(49, Double.parseDouble(String.valueOf(Interface_Editar_Compra.Table.getValueAt(i, 50)).replace(",", ".")));
                        Pstmt.setDouble(50, Double.parseDouble(String.valueOf(Interface_Editar_Compra.Table.getValueAt(i, 51)).replace(",", ".")));
                        Pstmt.setDouble(51, Double.parseDouble(String.valueOf(Interface_Editar_Compra.Table.getValueAt(i, 52)).replace(",", ".")));
                        Pstmt.setDouble(52, Double.parseDouble(String.valueOf(Interface_Editar_Compra.Table.getValueAt(i, 53)).replace(",", ".")));
                        Pstmt.setDouble(53, Double.parseDouble(String.valueOf(Interface_Editar_Compra.Table.getValueAt(i, 54)).replace(",", ".")));
                        // Each row is executed as soon as it is bound, so rows before a failing
                        // row are already updated when the catch runs.
                        Pstmt.executeUpdate();
                    }
                }
            }
        } catch (NumberFormatException | SQLException | ParseException e) {
            // Only NumberFormatException, SQLException and ParseException reach this block. Other
            // exceptions, such as StringIndexOutOfBoundsException from substring on an empty combo
            // item, leave the method without logging or a dialog.
            e.printStackTrace();
            info = false;
            // The error text is recorded under the COMPRAS and CLASS_UPDATE_COMPRA labels before
            // the dialog blocks the caller.
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_UPDATE_COMPRA", e.toString());
            // The dialog has a null parent and shows the exception's class and message.
            IbrOptionpane.Show(null, "Update error :" + e.toString());
        }
        // Returns true only if all three stages ran without a caught exception.
        return info;
    }

    /**
     * Retorna um dado informado
     * @param table Nome da tabela
     * @param col Nome da coluna
     * @param id Coluna de pesquisa
     * @param parameter Parametro de pesquisa
     * @return retornar dado da coluna selecionada
     */
    private static String GetData(String table, String col, String id, String parameter) {
        // The empty default is returned when the parameter is null, when no row matches and when
        // the query fails, so callers cannot tell these cases apart.
        String info = "";
        try {
            // A null parameter skips the query entirely. The code-column callers never pass null,
            // because they always pass a substring.
            if (parameter != null) {
                // Each lookup opens and closes its own connection, so the item stage opens a new
                // connection for every looked-up cell while conn2 stays open.
                Connection conn = Class_Conexao.GetConnection();
                try (conn) {
                    // Table and column names are spliced into the SQL text because placeholders
                    // can bind only values. Only the searched value goes through the placeholder,
                    // and the callers pass fixed names.
                    try (PreparedStatement Pstmt = conn.prepareStatement("select " + col + " from " + table + " where " + id + "=?")) {
                        Pstmt.setString(1, parameter);
                        try (ResultSet rs = Pstmt.executeQuery()) {
                            // Only the first row of the result is read. If several rows share the
                            // searched value, which one comes first depends on the database.
                            if (rs.next()) {
                                info = rs.getString(1);
                            }
                        }
                    }
                }
            }
        } catch (SQLException e) {
            // The error is handled here and not rethrown. Update then receives the empty string,
            // and for the code columns it fails again with NumberFormatException, showing a second
            // dialog.
            e.printStackTrace();
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_UPDATE_COMPRA", e.toString());
            IbrOptionpane.Show(null, "GetData error :" + e.toString());
        }
        // The value is returned as read by getString, so a NULL column value comes back as null
        // rather than the empty default.
        return info;
    }
}
