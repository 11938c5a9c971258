/*
 * Copies the tax settings of an existing product, found by its id, into the product fields of the
 * purchase screen, which are static components of Interface_Compras. A first query reads the
 * PRODUTOS row and fills text fields, turning the numeric values into digit-only strings. Nine
 * more queries then each join PRODUTOS to a lookup table to get a code, and select the first combo
 * item that matches it. Each query opens and closes its own connection, so the steps run one after
 * another. The first exception stops all later steps, is logged and is shown in a dialog.
 */
package compras;

import analise_dados.Class_Save_Erros;

import banco_de_dados.Class_Conexao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import personalizados.IbrOptionpane;

import plugins.Class_Dinheiro_Document;
import plugins.Class_Tres_Casas_Document;

public class Class_Copiar_Tributacao_Produto 
{
    /**
     * Protected and static, so code in the compras package calls it directly without an instance.
     * The id is joined into every SQL string as a quoted literal, and the same id drives all ten
     * queries. If a query returns no row, its fields or combo are left as they were. Fields filled
     * by earlier steps stay filled even when a later step fails.
     */
    protected static void Copiar_Tributacao (Integer id)
    {
        try
        {
            // The try-with-resources closes the connection, statement and result set of this step
            // before the next step opens a new connection.
            try (Connection connection = Class_Conexao.GetConnection())
            {
                try (PreparedStatement Pstmt = connection.prepareStatement("select PRODUTO_NCM, PRODUTO_CEST, PRODUTO_RED_ICMS, PRODUTO_RED_ICMSST, PRODUTO_MVA, PRODUTO_ALIQ_COFINS, PRODUTO_ALIQ_PIS, PRODUTO_ALIQ_IPI, PRODUTO_CLASSE_IPI, PRODUTO_CODIGO_IPI from PRODUTOS where PRODUTO_ID='" + id + "'"))
                {
                    try (ResultSet rs = Pstmt.executeQuery())
                    {
                        // Only the first row is read. If no product has this id, none of the text
                        // fields change.
                        if (rs.next())
                        {
                            // getString returns null for an SQL NULL, and JTextComponent.setText
                            // treats null as clearing the field.
                            Interface_Compras.txt_produto_ncm.setText(rs.getString(1));
                            Interface_Compras.txt_produto_cest.setText(rs.getString(2));
                            // The new document is set before setText so the digits go into the new
                            // document. Replacing the document also drops whatever the field held
                            // before.
                            Interface_Compras.txt_produto_reducao_icms_saida.setDocument(new Class_Tres_Casas_Document());
                            // The value gets three decimals, and then every non-digit is removed,
                            // including the decimal separator of the default locale and any minus
                            // sign. For example, 12.5 becomes "12.500" and then "12500". getDouble
                            // returns 0 for an SQL NULL, which gives "0000".
                            Interface_Compras.txt_produto_reducao_icms_saida.setText(String.format("%.03f", rs.getDouble(3)).replaceAll("[^0-9]",""));
                            Interface_Compras.txt_produto_reducao_icms_st_saida.setDocument(new Class_Tres_Casas_Document());
                            Interface_Compras.txt_produto_reducao_icms_st_saida.setText(String.format("%.03f", rs.getDouble(4)).replaceAll("[^0-9]",""));
                            // Same steps as above with two decimals and the money document. For
                            // example, 4.0 becomes "4.00" and then "400", and an SQL NULL becomes
                            // "000".
                            Interface_Compras.txt_produto_valor_mva_saida.setDocument(new Class_Dinheiro_Document());
                            Interface_Compras.txt_produto_valor_mva_saida.setText(String.format("%.02f", rs.getDouble(5)).replaceAll("[^0-9]",""));
                            // COFINS, PIS and IPI rates below each follow the same two-decimal
                            // pattern as the MVA value: set the document, then set the digit-only
                            // text.
                            Interface_Compras.txt_produto_aliq_cofins_saida.setDocument(new Class_Dinheiro_Document());
                            Interface_Compras.txt_produto_aliq_cofins_saida.setText(String.format("%.02f", rs.getDouble(6)).replaceAll("[^0-9]",""));
                            Interface_Compras.txt_produto_aliq_pis_saida.setDocument(new Class_Dinheiro_Document());
                            Interface_Compras.txt_produto_aliq_pis_saida.setText(String.format("%.02f", rs.getDouble(7)).replaceAll("[^0-9]",""));
                            Interface_Compras.txt_produto_aliq_ipi_saida.setDocument(new Class_Dinheiro_Document());
                            Interface_Compras.txt_produto_aliq_ipi_saida.setText(String.format("%.02f", rs.getDouble(8)).replaceAll("[^0-9]",""));
                            // IPI class and IPI code are copied as raw strings with no formatting,
                            // so a NULL clears the field.
                            Interface_Compras.txt_produto_classe_ipi_saida.setText(rs.getString(9));
                            Interface_Compras.txt_produto_codigo_enq_ipi_saida.setText(rs.getString(10));
                        }
                    }
                }
            }
            //CST SAIDA
            try (Connection connection = Class_Conexao.GetConnection())
            {
                // The join follows the PRODUTO_CST id stored on the product to its value in
                // PRODUTOS_CST. That value is then compared with the first three characters of
                // each combo item, so an item starting "060" matches the value "060".
                try (PreparedStatement Pstmt = connection.prepareStatement("select PRODUTO_CST_VALOR from PRODUTOS_CST inner join PRODUTOS on PRODUTOS_CST.PRODUTO_CST_ID = PRODUTOS.PRODUTO_CST where PRODUTO_ID='" + id + "'"))
                {
                    try (ResultSet rs = Pstmt.executeQuery())
                    {
                        if (rs.next())
                        {
                            // If no item matches, the combo keeps its current selection. The break
                            // stops at the first match, so when several items share a prefix, the
                            // lowest index wins.
                            for (int i = 0; i < Interface_Compras.txt_produto_cst_saida.getItemCount(); i++)
                            {
                                // Items shorter than the prefix length are skipped, because
                                // substring(0, 3) would throw on them. String.valueOf turns a null
                                // item into "null" instead of failing.
                                if (String.valueOf(Interface_Compras.txt_produto_cst_saida.getItemAt(i)).length() >= 3)
                                {
                                    // If the looked-up value is NULL, getString returns null and
                                    // equals throws. Control then goes to the catch block, and
                                    // none of the later steps run.
                                    if (rs.getString(1).equals(String.valueOf(Interface_Compras.txt_produto_cst_saida.getItemAt(i)).substring(0, 3)))
                                    {
                                        Interface_Compras.txt_produto_cst_saida.setSelectedIndex(i);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            //CFOP SAIDA
            try (Connection connection = Class_Conexao.GetConnection())
            {
                // CFOP works like CST, but matches the first four characters of each item against
                // the value from PRODUTOS_CFOP.
                try (PreparedStatement Pstmt = connection.prepareStatement("select PRODUTO_CFOP_VALOR from PRODUTOS_CFOP inner join PRODUTOS on PRODUTOS_CFOP.PRODUTO_CFOP_ID = PRODUTOS.PRODUTO_CFOP where PRODUTO_ID='" + id + "'"))
                {
                    try (ResultSet rs = Pstmt.executeQuery())
                    {
                        if (rs.next())
                        {
                            for (int i = 0; i < Interface_Compras.txt_produto_cfop_saida.getItemCount(); i++)
                            {
                                if (String.valueOf(Interface_Compras.txt_produto_cfop_saida.getItemAt(i)).length() >= 4)
                                {
                                    if (rs.getString(1).equals(String.valueOf(Interface_Compras.txt_produto_cfop_saida.getItemAt(i)).substring(0, 4)))
                                    {
                                        Interface_Compras.txt_produto_cfop_saida.setSelectedIndex(i);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            //MODALIDADE ICMS SAIDA
            try(Connection connection = Class_Conexao.GetConnection())
            {
                // ICMS mode matches a one-character prefix. Any non-empty item passes the length
                // check, and only its first character is compared.
                try (PreparedStatement Pstmt = connection.prepareStatement("select PRODUTO_MOD_ICMS_VALOR from PRODUTOS_MOD_ICMS inner join PRODUTOS on PRODUTOS_MOD_ICMS.PRODUTO_MOD_ICMS_ID = PRODUTOS.PRODUTO_MOD_ICMS where PRODUTO_ID='" + id + "'"))
                {
                    try (ResultSet rs = Pstmt.executeQuery())
                    {
                        if (rs.next())
                        {
                            for (int i = 0; i < Interface_Compras.txt_produto_mod_icms_saida.getItemCount(); i++)
                            {
                                if (String.valueOf(Interface_Compras.txt_produto_mod_icms_saida.getItemAt(i)).length() >= 1)
                                {
                                    if (rs.getString(1).equals(String.valueOf(Interface_Compras.txt_produto_mod_icms_saida.getItemAt(i)).substring(0, 1)))
                                    {
                                        Interface_Compras.txt_produto_mod_icms_saida.setSelectedIndex(i);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            //ALIQUOTA ICMS SAIDA
            try(Connection connection = Class_Conexao.GetConnection())
            {
                // The rate is compared with the whole item text, not a prefix, so the stored value
                // must be written exactly as the combo item. Blank or whitespace-only items are
                // skipped before the comparison.
                try(PreparedStatement Pstmt = connection.prepareStatement("select PRODUTO_ALIQ_VALOR from PRODUTOS_ALIQUOTAS inner join PRODUTOS on PRODUTOS_ALIQUOTAS.PRODUTO_ALIQ_ID = PRODUTOS.PRODUTO_ALIQ_ICMS where PRODUTO_ID='" + id + "'"))
                {
                    try (ResultSet rs = Pstmt.executeQuery())
                    {
                        if (rs.next())
                        {
                            for (int i = 0; i < Interface_Compras.txt_produto_aliq_icms.getItemCount(); i++)
                            {
                                if (!String.valueOf(Interface_Compras.txt_produto_aliq_icms.getItemAt(i)).trim().isEmpty())
                                {
                                    if (rs.getString(1).equals(String.valueOf(Interface_Compras.txt_produto_aliq_icms.getItemAt(i))))
                                    {
                                        Interface_Compras.txt_produto_aliq_icms.setSelectedIndex(i);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            //MODALIDADE ICMS/ST SAIDA
            try(Connection connection = Class_Conexao.GetConnection())
            {
                // The ICMS/ST mode step repeats the one-character prefix match on its own combo,
                // with the value from PRODUTOS_MOD_ICMSST.
                try(PreparedStatement Pstmt = connection.prepareStatement("select PRODUTO_MOD_ICMSST_VALOR from PRODUTOS_MOD_ICMSST inner join PRODUTOS on PRODUTOS_MOD_ICMSST.PRODUTO_MOD_ICMSST_ID = PRODUTOS.PRODUTO_MOD_ICMSST where PRODUTO_ID='" + id + "'"))
                {
                    try (ResultSet rs = Pstmt.executeQuery())
                    {
                        if (rs.next())
                        {
                            for (int i = 0; i < Interface_Compras.txt_produto_mod_icms_st_saida.getItemCount(); i++)
                            {
                                if (String.valueOf(Interface_Compras.txt_produto_mod_icms_st_saida.getItemAt(i)).length() >= 1)
                                {
                                    if (rs.getString(1).equals(String.valueOf(Interface_Compras.txt_produto_mod_icms_st_saida.getItemAt(i)).substring(0, 1)))
                                    {
                                        Interface_Compras.txt_produto_mod_icms_st_saida.setSelectedIndex(i);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            //ALIQUOTA ICMS/ST SAIDA
           
            try(Connection connection = Class_Conexao.GetConnection())
            {
                // This uses the same PRODUTOS_ALIQUOTAS table as the ICMS rate, but joins through
                // PRODUTO_ALIQ_ICMSST. The product can therefore point to a different rate row
                // here, and the result is matched as a whole item string against the ICMS/ST rate
                // combo.
                try(PreparedStatement Pstmt = connection.prepareStatement("select PRODUTO_ALIQ_VALOR from PRODUTOS_ALIQUOTAS inner join PRODUTOS on PRODUTOS_ALIQUOTAS.PRODUTO_ALIQ_ID = PRODUTOS.PRODUTO_ALIQ_ICMSST where PRODUTO_ID='" + id + "'"))
                {
                    try (ResultSet rs = Pstmt.executeQuery())
                    {
                        if (rs.next())
                        {
                            for (int i = 0; i < Interface_Compras.txt_produto_aliq_icms_st.getItemCount(); i++)
                            {
                                if (!String.valueOf(Interface_Compras.txt_produto_aliq_icms_st.getItemAt(i)).trim().isEmpty())
                                {
                                    if (rs.getString(1).equals(String.valueOf(Interface_Compras.txt_produto_aliq_icms_st.getItemAt(i))))
                                    {
                                        Interface_Compras.txt_produto_aliq_icms_st.setSelectedIndex(i);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            //MODALIDADE COFINS
            
            try(Connection connection = Class_Conexao.GetConnection())
            {
                // The COFINS, PIS and IPI modes that follow each match a two-character prefix of
                // the combo items, with the value from their own lookup table.
                try(PreparedStatement Pstmt = connection.prepareStatement("select PRODUTO_MOD_COFINS_VALOR from PRODUTOS_MOD_COFINS inner join PRODUTOS on PRODUTOS_MOD_COFINS.PRODUTO_MOD_COFINS_ID = PRODUTOS.PRODUTO_MOD_COFINS where PRODUTO_ID='" + id + "'"))
                {
                    try (ResultSet rs = Pstmt.executeQuery())
                    {
                        if (rs.next())
                        {
                            for (int i = 0; i < Interface_Compras.txt_produto_mod_cofins_saida.getItemCount(); i++)
                            {
                                if (String.valueOf(Interface_Compras.txt_produto_mod_cofins_saida.getItemAt(i)).length() >= 2)
                                {
                                    if (rs.getString(1).equals(String.valueOf(Interface_Compras.txt_produto_mod_cofins_saida.getItemAt(i)).substring(0, 2)))
                                    {
                                        Interface_Compras.txt_produto_mod_cofins_saida.setSelectedIndex(i);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            //MODALIDADE PIS
            
            try(Connection connection = Class_Conexao.GetConnection())
            {
                // Same two-character matching as COFINS, applied to the PIS combo with
                // PRODUTOS_MOD_PIS.
                try(PreparedStatement Pstmt = connection.prepareStatement("select PRODUTO_MOD_PIS_VALOR from PRODUTOS_MOD_PIS inner join PRODUTOS on PRODUTOS_MOD_PIS.PRODUTO_MOD_PIS_ID = PRODUTOS.PRODUTO_MOD_PIS where PRODUTO_ID='" + id + "'"))
                {
                    try (ResultSet rs = Pstmt.executeQuery())
                    {
                        if (rs.next())
                        {
                            for (int i = 0; i < Interface_Compras.txt_produto_mod_pis_saida.getItemCount(); i++)
                            {
                                if (String.valueOf(Interface_Compras.txt_produto_mod_pis_saida.getItemAt(i)).length() >= 2)
                                {
                                    if (rs.getString(1).equals(String.valueOf(Interface_Compras.txt_produto_mod_pis_saida.getItemAt(i)).substring(0, 2)))
                                    {
                                        Interface_Compras.txt_produto_mod_pis_saida.setSelectedIndex(i);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            //MODALIDADE IPI
           
            try(Connection connection = Class_Conexao.GetConnection())
            {
                // The last step. Same two-character matching, applied to the IPI combo with
                // PRODUTOS_MOD_IPI.
                try(PreparedStatement Pstmt = connection.prepareStatement("select PRODUTO_MOD_IPI_VALOR from PRODUTOS_MOD_IPI inner join PRODUTOS on PRODUTOS_MOD_IPI.PRODUTO_MOD_IPI_ID = PRODUTOS.PRODUTO_MOD_IPI where PRODUTO_ID='" + id + "'"))
                {
                    try (ResultSet rs = Pstmt.executeQuery())
                    {
                        if (rs.next())
                        {
                            for (int i = 0; i < Interface_Compras.txt_produto_mod_ipi_saida.getItemCount(); i++)
                            {
                                if (String.valueOf(Interface_Compras.txt_produto_mod_ipi_saida.getItemAt(i)).length() >= 2)
                                {
                                    if (rs.getString(1).equals(String.valueOf(Interface_Compras.txt_produto_mod_ipi_saida.getItemAt(i)).substring(0, 2)))
                                    {
                                        Interface_Compras.txt_produto_mod_ipi_saida.setSelectedIndex(i);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            // One handler covers connection, SQL and lookup failures from any step. It prints the
            // stack trace first, then stores the error.
            e.printStackTrace();
            // The error is saved under the module name "COMPRAS" and this class's name, with the
            // exception text.
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_COPIAR_TRIBUTACAO_PRODUTO", e.toString());
            // The message dialog has a null parent and shows the method name with the exception
            // text. After it, the method returns normally, so the caller gets no sign that the
            // copy failed.
            IbrOptionpane.Show(null, "Copiar_Tributacao error : " + e.toString());
        }
    }
}
