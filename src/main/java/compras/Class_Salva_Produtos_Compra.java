/*
 * Inserts one purchased item line into COMPRAS_PRODUTOS. It binds the item's identity, quantity,
 * cost, tax groups and interstate values to a 69-placeholder statement. The statement runs on the
 * shared Class_Salva_Compra.conn connection, so that connection must already be open before
 * Salvar_Produtos_Compra is called. CST and CFOP text are turned into row IDs by the
 * Retorna_CST_ID and Retorna_CFOP_ID helpers. The unit code is turned into its abbreviation by UN,
 * which opens its own connection. The boolean result tells the caller whether the row was written.
 */
package compras;

import analise_dados.Class_Save_Erros;

import banco_de_dados.Class_Conexao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import personalizados.IbrOptionpane;

public class Class_Salva_Produtos_Compra {
    
    /**
     * Every Double argument and ID_COMPRA is auto-unboxed into setDouble/setInt, so each must be
     * non-null. A null throws NullPointerException, which the catch below does not handle, so it
     * propagates to the caller. cst, cfop, unidade, origem and the mod_* strings are dereferenced
     * too and must also be non-null.
     */
    protected static boolean Salvar_Produtos_Compra(
        Integer ID_COMPRA,
        Integer ID_PRODUTO,
        Integer ID_PRODUTO_MP,
        String codigo,
        String barras,
        String descricao,
        String grupo,
        String subgrupo,
        String marca,
        String modelo,
        String cst,
        String cfop,
        String unidade,
        String ncm,
        String cest,
        Double quantidade,
        Double custo_unitario,
        Double valor_venda,
        Double margem_lucro,
        Double comissao,
        
        String mod_icms,
        Double aliq_icms,
        Double bc_icms,
        Double reducao_icms,
        Double valor_icms,  
        Double valor_icms_deson,
        
        String mod_icms_st,
        Double aliq_icms_st,
        Double bc_icms_st,
        Double reducao_icms_st,
        Double valor_icms_st,
        Double valor_mva,

        String mod_cofins,
        Double aliq_cofins,
        Double bc_cofins,
        Double valor_cofins,

        Double aliq_cofins_st,
        Double bc_cofins_st,
        Double valor_cofins_st,

        String mod_pis,
        Double aliq_pis,
        Double bc_pis,
        Double valor_pis,

        Double aliq_pis_st,
        Double bc_pis_st,
        Double valor_pis_st,

        String mod_ipi,
        Double aliq_ipi,
        Double bc_ipi,
        Double valor_ipi,

        Double aliq_ipi_st,
        Double bc_ipi_st,
        Double valor_ipi_st,

        String classe_ipi,
        String codigo_enq_ipi,
        Double valor_frete,
        Double valor_desconto,
        Double valor_seguro,
        Double valor_ii,
        Double valor_outras_desp,
        Double valor_tributos,
        
        String origem,
        
        String codigo_comb,
        String numero_lote,
        String data_vencimento,
        
        Double valor_venda_2,
        Double valor_venda_3,
        Double valor_venda_4,
        Double valor_venda_5,
        
        String inf_add,
        
        String local_image,
        
        Double vBCUFDest,
        Double pFCPUFDest,
        Double pICMSUFDest,
        Double pICMSInter,
        Double pICMSInterPart,
        Double vFCPUFDest,
        Double vICMSUFDest,
        Double vICMSUFRemet,
        Double bc_st_retido,
        Double icms_st_retido,
        Double qnt_caixa,
        Double custo_real
    ) {
        
        // Stays false unless execute() returns without throwing, so a false result means nothing
        // was inserted by this call.
        boolean info = false;
        
        // The column list and the placeholders are matched by position: 9 x 7 + 6 = 69 markers.
        // Any column added here needs a marker and a setter index shifted to match.
        try (PreparedStatement Pstmt = Class_Salva_Compra.conn.prepareStatement("insert into " +
                "COMPRAS_PRODUTOS (" +
                "COMPRA_ID," +
                "COMPRA_ID_PRODUTO," +
                "COMPRA_ID_PRODUTO_MP," +
                "COMPRA_PROD_CODIGO," +
                "COMPRA_PROD_COD_COMB," +
                "COMPRA_PROD_DESCR," +
                "COMPRA_PROD_NCM," +
                "COMPRA_PROD_CEST," +
                "COMPRA_PROD_ORIGEM," +
                "COMPRA_PROD_CST," +
                "COMPRA_PROD_CFOP," +
                "COMPRA_PROD_V_UNI," +
                "COMPRA_PROD_QNT," +
                "COMPRA_PROD_V_TOT," +
                "COMPRA_PROD_MVA," +
                "COMPRA_PROD_UND," +
                
                "COMPRA_PROD_MOD_ICMS," +
                "COMPRA_PROD_MOD_ICMSST," +
                "COMPRA_PROD_ALIQ_ICMS," +
                "COMPRA_PROD_ALIQ_ICMSST," +
                "COMPRA_PROD_RED_ICMS," +
                "COMPRA_PROD_BC_ICMS," +
                "COMPRA_PROD_VAL_ICMS," +
                "COMPRA_PROD_VAL_ICMS_DESON," +

                "COMPRA_PROD_RED_ICMSST," +
                "COMPRA_PROD_BC_ICMSST," +
                "COMPRA_PROD_VAL_ICMSST," +
                
                "COMPRA_PROD_MOD_PIS," +
                "COMPRA_PROD_ALIQ_PIS," +
                "COMPRA_PROD_BC_PIS," +
                "COMPRA_PROD_VAL_PIS," +
                
                "COMPRA_PROD_ALIQ_PISST," +
                "COMPRA_PROD_BC_PISST," +
                "COMPRA_PROD_VAL_PISST," +
                
                "COMPRA_PROD_MOD_COFINS," +
                "COMPRA_PROD_ALIQ_COFINS," +
                "COMPRA_PROD_BC_COFINS," +
                "COMPRA_PROD_VAL_COFINS," +
                
                "COMPRA_PROD_ALIQ_COFINSST," +
                "COMPRA_PROD_BC_COFINSST," +
                "COMPRA_PROD_VAL_COFINSST," +
                
                "COMPRA_PROD_MOD_IPI," +
                "COMPRA_PROD_ALIQ_IPI," +
                "COMPRA_PROD_BC_IPI," +
                "COMPRA_PROD_VAL_IPI," +
                
                "COMPRA_PROD_ALIQ_IPIST," +
                "COMPRA_PROD_BC_IPIST," +
                "COMPRA_PROD_VAL_IPIST," +
                
                "COMPRA_PROD_CLASSE_IPI," +
                "COMPRA_PROD_CODIGO_IPI," +
                "COMPRA_PROD_VAL_FRETE," +
                "COMPRA_PROD_VAL_SEGURO," +
                "COMPRA_PROD_VAL_DESCONTO," +
                "COMPRA_PROD_VAL_II," +
                "COMPRA_PROD_VAL_OUTROS," +
                "COMPRA_PROD_VAL_TRIBUTOS," + 
                "COMPRA_PROD_INF_ADD," +
                "COMPRA_PROD_OUF_BC," +
                "COMPRA_PROD_OUF_PERC_POBRE," + 
                "COMPRA_PROD_OUF_VAL_POBRE," +
                "COMPRA_PROD_OUF_PERC_PART," +
                "COMPRA_PROD_OUF_ALIQ_INTEREST," +
                "COMPRA_PROD_OUF_VAL_DEST," +
                "COMPRA_PROD_OUF_ALIQ_INTERNA," +
                "COMPRA_PROD_OUF_VAL_ORIGEM," +
                "COMPRA_BC_ST_RET," +
                "COMPRA_ICMS_ST_RET," +
                "COMPRA_QNT_CAIXA," +
                "COMPRA_PROD_V_REAL) values(" +
                "?,?,?,?,?,?,?,?,?," +
                "?,?,?,?,?,?,?,?,?," +
                "?,?,?,?,?,?,?,?,?," +
                "?,?,?,?,?,?,?,?,?," +
                "?,?,?,?,?,?,?,?,?," +
                "?,?,?,?,?,?,?,?,?," +
                "?,?,?,?,?,?,?,?,?," +
                "?,?,?,?,?,?)"
                )) {
            // COMPRA_ID is the purchase header's ID and is always bound; the two product IDs below
            // are optional.
            Pstmt.setInt(1, ID_COMPRA);
            // A null product ID is written as SQL NULL instead of being unboxed, which would
            // throw.
            if (ID_PRODUTO != null) {
                Pstmt.setInt(2, ID_PRODUTO);
            } else {
                Pstmt.setNull(2, Types.INTEGER);
            }            
            if (ID_PRODUTO_MP != null) {
                Pstmt.setInt(3, ID_PRODUTO_MP);
            } else {
                Pstmt.setNull(3, Types.INTEGER);
            }
            Pstmt.setString(4, codigo);
            Pstmt.setString(5, codigo_comb);
            Pstmt.setString(6, descricao);
            Pstmt.setString(7, ncm);
            Pstmt.setString(8, cest);
            // Only the first character of origem is used, e.g. "3xyz" stores 3. A non-digit first
            // character throws NumberFormatException, which is caught and returns false. An empty
            // string throws StringIndexOutOfBoundsException, which is not caught.
            Pstmt.setInt(9, Integer.parseInt(origem.substring(0, 1)));
            
            // The length test counts digits only, so "0.60" gives "060" (3 digits) and is looked
            // up, while "60" gives 2 digits and stores NULL.
            if (cst.replaceAll("[^0-9]","").trim().length() >= 3) {
                Pstmt.setInt(10, Class_Salva_Produtos_Retorna_CST_ID.RETURN_CST_ID(cst));
            } else {
                Pstmt.setNull(10, Types.INTEGER);
            }
            
            // Same digit-count rule with a minimum of four, e.g. "1.234" gives "1234" and is
            // resolved to an ID; "123" stores NULL.
            if (cfop.replaceAll("[^0-9]","").trim().length() >= 4) {
                Pstmt.setInt(11, Class_Salva_Produtos_Retorna_CFOP_ID.RETURN_CFOP_ID(cfop));
            } else {
                Pstmt.setNull(11, Types.INTEGER);
            }
            
            Pstmt.setDouble(12, custo_unitario);// COMPRA_PROD_V_UNI,
            Pstmt.setDouble(13, quantidade);// COMPRA_PROD_QNT,
            // The line total is computed here rather than passed in, e.g. custo_unitario 2.5 x
            // quantidade 4 = 10.0.
            Pstmt.setDouble(14, (custo_unitario * quantidade)); // COMPRA_PROD_V_TOT,
            Pstmt.setDouble(15, valor_mva);
            // unidade must be a numeric unit ID; non-numeric text throws NumberFormatException,
            // which is caught. If UN finds no row or fails, it returns "" and an empty
            // abbreviation is stored.
            Pstmt.setString(16, UN(Integer.parseInt(unidade)).toUpperCase().trim());
                        
            // The digit check runs on a stripped copy, but parseInt reads the raw string. "0", ""
            // and "-3" all store NULL, since "" short-circuits and the others are not above zero.
            // "1a" passes the check but makes parseInt throw, so the insert is abandoned and false
            // is returned.
            if (mod_icms.replaceAll("[^0-9]","").trim().length() >= 1 && Integer.parseInt(mod_icms) > 0) {
                Pstmt.setInt(17, Integer.parseInt(mod_icms)); // COMPRA_PROD_MOD_ICMS
            } else {
                Pstmt.setNull(17, Types.INTEGER);
            }
            
            // Same rule as the ICMS modality: a positive integer is stored, anything else gives
            // NULL.
            if (mod_icms_st.replaceAll("[^0-9]","").trim().length() >= 1 && Integer.parseInt(mod_icms_st) > 0) {
                Pstmt.setInt(18, Integer.parseInt(mod_icms_st)); // COMPRA_PROD_MOD_ICMSST
            } else {
                Pstmt.setNull(18, Types.INTEGER);
            }
            
            // From here on, indexes follow the column list, not the method's parameter order. The
            // ICMS rates sit at 19-20, before the reduction and base values.
            Pstmt.setDouble(19, aliq_icms); // COMPRA_PROD_ALIQ_ICMS,
            Pstmt.setDouble(20, aliq_icms_st); //COMPRA_PROD_ALIQ_ICMSST,
            
            Pstmt.setDouble(21, reducao_icms); // COMPRA_PROD_RED_ICMS,
            Pstmt.setDouble(22, bc_icms); // COMPRA_PROD_BC_ICMS,
            Pstmt.setDouble(23, valor_icms); // COMPRA_PROD_VAL_ICMS,
            Pstmt.setDouble(24, valor_icms_deson); // COMPRA_PROD_VAL_ICMS_DESON,
            
            Pstmt.setDouble(25, reducao_icms_st); // COMPRA_PROD_RED_ICMSST,
            Pstmt.setDouble(26, bc_icms_st); // COMPRA_PROD_BC_ICMSST,
            Pstmt.setDouble(27, valor_icms_st); // COMPRA_PROD_VAL_ICMSST,
            
            // PIS, COFINS and IPI modalities below use the same positive-integer-or-NULL rule;
            // their rates, bases and values are stored as given.
            if (mod_pis.replaceAll("[^0-9]","").trim().length() >= 1 && Integer.parseInt(mod_pis) > 0) {
                Pstmt.setInt(28, Integer.parseInt(mod_pis)); // COMPRA_PROD_MOD_PIS,
            } else {
                Pstmt.setNull(28, Types.INTEGER);
            }
            
            Pstmt.setDouble(29, aliq_pis); // COMPRA_PROD_ALIQ_PIS,
            Pstmt.setDouble(30, bc_pis); // COMPRA_PROD_BC_PIS,
            Pstmt.setDouble(31, valor_pis); // COMPRA_PROD_VAL_PIS,
            
            Pstmt.setDouble(32, aliq_pis_st); // COMPRA_PROD_ALIQ_PISST,
            Pstmt.setDouble(33, bc_pis_st); // COMPRA_PROD_BC_PISST,
            Pstmt.setDouble(34, valor_pis_st); // COMPRA_PROD_VAL_PISST,
            
            // COFINS is bound after PIS because its columns come after PIS in the insert, even
            // though its parameters come first in the signature.
            if (mod_cofins.replaceAll("[^0-9]","").trim().length() >= 1 && Integer.parseInt(mod_cofins) > 0) {
                Pstmt.setInt(35, Integer.parseInt(mod_cofins)); // COMPRA_PROD_MOD_COFINS,
            } else {
                Pstmt.setNull(35, Types.INTEGER);
            }
            
            Pstmt.setDouble(36, aliq_cofins); // COMPRA_PROD_ALIQ_COFINS,
            Pstmt.setDouble(37, bc_cofins); // COMPRA_PROD_BC_COFINS,
            Pstmt.setDouble(38, valor_cofins); // COMPRA_PROD_VAL_COFINS,
            
            Pstmt.setDouble(39, aliq_cofins_st); // COMPRA_PROD_ALIQ_COFINSST,
            Pstmt.setDouble(40, bc_cofins_st); // COMPRA_PROD_BC_COFINSST,
            Pstmt.setDouble(41, valor_cofins_st); // COMPRA_PROD_VAL_COFINSST,
            
            if (mod_ipi.replaceAll("[^0-9]","").trim().length() >= 1 && Integer.parseInt(mod_ipi) > 0) {
                Pstmt.setInt(42, Integer.parseInt(mod_ipi)); // COMPRA_PROD_MOD_IPI,
            } else {
                Pstmt.setNull(42, Types.INTEGER);
            }
            
            Pstmt.setDouble(43, aliq_ipi); // COMPRA_PROD_ALIQ_IPI,
            Pstmt.setDouble(44, bc_ipi); // COMPRA_PROD_BC_IPI,
            Pstmt.setDouble(45, valor_ipi); // COMPRA_PROD_VAL_IPI,
            
            Pstmt.setDouble(46, aliq_ipi_st); // COMPRA_PROD_ALIQ_IPIST,
            Pstmt.setDouble(47, bc_ipi_st); // COMPRA_PROD_BC_IPIST,
            Pstmt.setDouble(48, valor_ipi_st); // COMPRA_PROD_VAL_IPIST,
            
            Pstmt.setString(49, classe_ipi); // COMPRA_PROD_CLASSE_IPI,
            Pstmt.setString(50, codigo_enq_ipi); // COMPRA_PROD_CODIGO_IPI,
            // seguro goes to 52 and desconto to 53, matching the column list rather than the
            // signature, which lists desconto first.
            Pstmt.setDouble(51, valor_frete); // COMPRA_PROD_VAL_FRETE,
            Pstmt.setDouble(52, valor_seguro); //COMPRA_PROD_VAL_SEGURO,
            Pstmt.setDouble(53, valor_desconto); //COMPRA_PROD_VAL_DESCONTO,
            Pstmt.setDouble(54, valor_ii); //COMPRA_PROD_VAL_II,
            Pstmt.setDouble(55, valor_outras_desp); //COMPRA_PROD_VAL_OUTROS,
            Pstmt.setDouble(56, valor_tributos); // COMPRA_PROD_VAL_TRIBUTOS,
            Pstmt.setString(57, inf_add); // COMPRA_PROD_INF_ADD,
            
            // Positions 58-65 hold the interstate destination group. Each value goes to the column
            // named in its trailing comment, so a change here must keep that pairing.
            Pstmt.setDouble(58, vBCUFDest); // COMPRA_PROD_OUF_BC,
            Pstmt.setDouble(59, pFCPUFDest); // COMPRA_PROD_OUF_PERC_POBRE,
            
            Pstmt.setDouble(60, vFCPUFDest); // COMPRA_PROD_OUF_VAL_POBRE
            Pstmt.setDouble(61, pICMSInterPart); //COMPRA_PROD_OUF_PERC_PART,
            
            Pstmt.setDouble(62, pICMSUFDest); //COMPRA_PROD_OUF_ALIQ_INTEREST,
            Pstmt.setDouble(63, vICMSUFDest); //COMPRA_PROD_OUF_VAL_DEST,
            
            Pstmt.setDouble(64, pICMSInter); //COMPRA_PROD_OUF_ALIQ_INTERNA,
            Pstmt.setDouble(65, vICMSUFRemet);//COMPRA_PROD_OUF_VAL_ORIGEM,
            
            Pstmt.setDouble(66, bc_st_retido);//COMPRA_BC_ST_RET,
            Pstmt.setDouble(67, icms_st_retido);//COMPRA_ICMS_ST_RET,
            
            // Box quantity and real cost close the list at 68 and 69, the last two placeholders.
            Pstmt.setDouble(68, qnt_caixa);//COMPRA_QNT_CAIXA,
            Pstmt.setDouble(69, custo_real);//COMPRA_PROD_V_REAL
            
            // Statement and result are freed by try-with-resources; Class_Salva_Compra.conn itself
            // is not closed here, so later inserts in the same purchase can reuse it.
            Pstmt.execute();
            
            info = true;
        } catch (SQLException | NumberFormatException e) {
            // Failures are printed, saved through Class_Save_Erros under the "COMPRAS" module, and
            // shown in a dialog, then false is returned for the caller to act on.
            e.printStackTrace();
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_SALVA_PRODUTOS_COMPRA", e.toString());
            IbrOptionpane.Show(null, "Salvar_Produtos_Compra error : " + e.toString());
        }
        
        return info;
    }
    
    /**
     * Looks up the abbreviation for a unit ID in PRODUTOS_UNIDADES through its own connection,
     * which is closed when the block ends. It returns the first matching row's value. It returns
     * "" when no row matches or when any exception occurs, after logging and showing it.
     */
    private static String UN(Integer id) {
        
        String UN = "";
        
        try (Connection conn = Class_Conexao.GetConnection()) {
            
            try (PreparedStatement Pstmt = conn.prepareStatement("select "
                    + "PRODUTO_UN_SIGLA from "
                    + "PRODUTOS_UNIDADES where "
                    + "PRODUTO_UN_ID='" + id + "'")) {
                
                try (ResultSet rs = Pstmt.executeQuery()) {
                    if (rs.next()) {
                        UN = rs.getString(1);
                    }
                }
            }
            
        } catch (Exception e) {
            e.printStackTrace();
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_SALVA_PRODUTOS_COMPRA", e.toString());
            IbrOptionpane.Show(null, "UN error : " + e.toString());
        }
        
        return UN;
    }
    
}
