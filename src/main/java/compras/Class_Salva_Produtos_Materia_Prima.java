/*
 * Saves every row of the purchase table as raw material on the connection of Class_Salva_Compra.
 * Salvar_Produtos_Materia_Prima parses each row's cells, then routes the row by the product id in
 * column 68: UPDATE adds the row's quantity to an existing product, while SAVE inserts a new
 * PRODUTOS_MAT_PRIMA row and takes its generated id. Both then add the quantity to the stock of
 * the location chosen on the screen and record the purchase item through
 * Class_Salva_Produtos_Compra. The first failure ends the walk, and the boolean result tells the
 * caller whether every row went through.
 */
package compras;

import analise_dados.Class_Save_Erros;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import personalizados.IbrOptionpane;

/**
 * Each row of Interface_Compras.Table is written to PRODUTOS_MAT_PRIMA. A row with a product id
 * adds to that product's stock, and a row without one creates the product. In both cases the
 * purchase item is then saved through Class_Salva_Produtos_Compra on the connection of
 * Class_Salva_Compra.
 */
public class Class_Salva_Produtos_Materia_Prima {

    // Biblioteca Boolean infomando o stados de gravação
    protected static boolean Salvar_Produtos_Materia_Prima(Integer compra_id) {

        // Starts true, so an empty table returns true with nothing saved. It becomes false when
        // SAVE or UPDATE reports a failure or an exception ends the loop.
        boolean info = true;

        // Class_Salva_Compra.conn must be open before this call; every statement below runs on it
        // and none of them closes it.
        try {

            // Rows are saved one by one, and the loop stops at the first failing row. Rows already
            // written before it are not undone by this method.
            for (int i = 0; i < Interface_Compras.Table.getRowCount(); i++) {

                // String.valueOf turns a null cell into the text "null", not an empty string. That
                // is why SAVE tests local_image against "null".
                String codigo = String.valueOf(Interface_Compras.Table.getValueAt(i, 0));
                // barras goes into PRODUTO_MP_BARRAS unchanged; no check digit is computed or
                // verified here.
                String barras = String.valueOf(Interface_Compras.Table.getValueAt(i, 1));
                // descricao is never trimmed, so leading or trailing spaces from the cell are
                // stored as they are.
                String descricao = String.valueOf(Interface_Compras.Table.getValueAt(i, 2));
                // grupo and subgrupo stay text here; SAVE parses them as integers when they are
                // not blank, so "12" is stored as 12 and any other text makes the insert fail.
                String grupo = String.valueOf(Interface_Compras.Table.getValueAt(i, 3));
                String subgrupo = String.valueOf(Interface_Compras.Table.getValueAt(i, 4));
                String marca = String.valueOf(Interface_Compras.Table.getValueAt(i, 5));
                String modelo = String.valueOf(Interface_Compras.Table.getValueAt(i, 6));
                // cst and cfop are kept as text; SAVE turns them into ids through lookups, and
                // only when they are long enough.
                String cst = String.valueOf(Interface_Compras.Table.getValueAt(i, 7));
                String cfop = String.valueOf(Interface_Compras.Table.getValueAt(i, 8));
                // For a new product unidade must hold integer text, because SAVE binds it with
                // parseInt; for an existing product it is only passed on to the purchase item.
                String unidade = String.valueOf(Interface_Compras.Table.getValueAt(i, 9));
                // ncm and cest stay text, so leading zeros survive; neither is parsed anywhere in
                // this class.
                String ncm = String.valueOf(Interface_Compras.Table.getValueAt(i, 10));
                String cest = String.valueOf(Interface_Compras.Table.getValueAt(i, 11));
                // The decimal comma is turned into a point before parsing, so "1,5" reads as 1.5.
                // A thousands separator breaks this: "1.234,56" becomes "1.234.56" and throws
                // NumberFormatException. An empty numeric cell also throws, and so does a null
                // one, which String.valueOf turns into "null".
                Double quantidade = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 12)).replace(",", "."));
                // custo_unitario goes only to the purchase item; the product's own cost column
                // receives custo_real from column 109.
                Double custo_unitario = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 13)).replace(",", "."));
                // valor_venda and the four extra prices from columns 62 to 65 are stored on a new
                // product, but an existing product keeps its stored prices.
                Double valor_venda = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 14)).replace(",", "."));
                // margem_lucro is not a column of the product insert; it reaches only the purchase
                // item.
                Double margem_lucro = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 15)).replace(",", "."));
                Double comissao = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 16)).replace(",", "."));
                // The five modality cells stay text, and SAVE decides for each one whether to
                // store NULL or an integer.
                String mod_icms = String.valueOf(Interface_Compras.Table.getValueAt(i, 17));
                Double aliq_icms = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 18)).replace(",", "."));
                // Bases and tax amounts such as bc_icms and valor_icms are not product columns;
                // they reach only the purchase item.
                Double bc_icms = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 19)).replace(",", "."));
                Double reducao_icms = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 20)).replace(",", "."));
                Double valor_icms = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 21)).replace(",", "."));
                Double valor_icms_deson = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 22)).replace(",", "."));
                String mod_icms_st = String.valueOf(Interface_Compras.Table.getValueAt(i, 23));
                Double aliq_icms_st = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 24)).replace(",", "."));
                Double bc_icms_st = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 25)).replace(",", "."));
                Double reducao_icms_st = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 26)).replace(",", "."));
                Double valor_icms_st = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 27)).replace(",", "."));
                Double valor_mva = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 28)).replace(",", "."));
                String mod_cofins = String.valueOf(Interface_Compras.Table.getValueAt(i, 29));
                // The COFINS rates from columns 30 and 33 are stored on a new product at insert
                // positions 33 and 34.
                Double aliq_cofins = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 30)).replace(",", "."));
                Double bc_cofins = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 31)).replace(",", "."));
                Double valor_cofins = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 32)).replace(",", "."));
                Double aliq_cofins_st = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 33)).replace(",", "."));
                Double bc_cofins_st = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 34)).replace(",", "."));
                Double valor_cofins_st = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 35)).replace(",", "."));
                String mod_pis = String.valueOf(Interface_Compras.Table.getValueAt(i, 36));
                // The PIS rates from columns 37 and 40 fill insert positions 30 and 31.
                Double aliq_pis = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 37)).replace(",", "."));
                Double bc_pis = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 38)).replace(",", "."));
                Double valor_pis = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 39)).replace(",", "."));
                Double aliq_pis_st = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 40)).replace(",", "."));
                Double bc_pis_st = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 41)).replace(",", "."));
                Double valor_pis_st = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 42)).replace(",", "."));
                String mod_ipi = String.valueOf(Interface_Compras.Table.getValueAt(i, 43));
                Double aliq_ipi = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 44)).replace(",", "."));
                Double bc_ipi = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 45)).replace(",", "."));
                Double valor_ipi = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 46)).replace(",", "."));
                Double aliq_ipi_st = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 47)).replace(",", "."));
                Double bc_ipi_st = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 48)).replace(",", "."));
                Double valor_ipi_st = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 49)).replace(",", "."));
                // classe_ipi and codigo_enq_ipi are stored on a new product as text, with no
                // format check.
                String classe_ipi = String.valueOf(Interface_Compras.Table.getValueAt(i, 50));
                String codigo_enq_ipi = String.valueOf(Interface_Compras.Table.getValueAt(i, 51));
                // Freight, discount, insurance, import tax, other expenses and tax total, from
                // columns 52 to 57, feed only the purchase item, but each must still parse.
                Double valor_frete = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 52)).replace(",", "."));
                Double valor_desconto = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 53)).replace(",", "."));
                Double valor_seguro = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 54)).replace(",", "."));
                Double valor_ii = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 55)).replace(",", "."));
                Double valor_outras_desp = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 56)).replace(",", "."));
                Double valor_tributos = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 57)).replace(",", "."));
                // origem, codigo_comb, the lot number and the expiry date stay text and are not
                // product columns; the expiry date is not parsed as a date here.
                String origem = String.valueOf(Interface_Compras.Table.getValueAt(i, 58));
                String codigo_comb = String.valueOf(Interface_Compras.Table.getValueAt(i, 59));
                String numero_lote = String.valueOf(Interface_Compras.Table.getValueAt(i, 60));
                String data_vencimento = String.valueOf(Interface_Compras.Table.getValueAt(i, 61));
                // Every extra price must be numeric text even when unused: an empty cell in column
                // 64 throws and ends the walk at that row.
                Double valor_venda_2 = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 62)).replace(",", "."));
                Double valor_venda_3 = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 63)).replace(",", "."));
                Double valor_venda_4 = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 64)).replace(",", "."));
                Double valor_venda_5 = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 65)).replace(",", "."));
                String inf_add = String.valueOf(Interface_Compras.Table.getValueAt(i, 66));
                // Column 67 holds a file path, and SAVE reads the picture from it only for new
                // products; UPDATE never touches the photo.
                String local_image = String.valueOf(Interface_Compras.Table.getValueAt(i, 67));
                // Column 68 holds the existing product id. Empty text means the row is a new
                // product and goes to SAVE. Any other text must parse as an integer, and a null
                // cell arrives here as "null".
                String produto_id = String.valueOf(Interface_Compras.Table.getValueAt(i, 68));
                // From here the argument comments on the UPDATE and SAVE calls count parameter
                // positions, not table columns. Column 91 is passed where the comment says 68.
                // pICMSInterPart is read from column 94 but passed after pICMSInter, which comes
                // from column 97. Columns 69 to 90, 99, 100, 102 to 104, 107 and 108 are not read
                // here.
                Double vBCUFDest = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 91)).replace(",", "."));
                // None of the DIFAL values is a column of PRODUTOS_MAT_PRIMA; they go only to the
                // purchase item.
                Double pFCPUFDest = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 92)).replace(",", "."));
                Double vFCPUFDest = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 93)).replace(",", "."));
                Double pICMSInterPart = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 94)).replace(",", "."));
                Double pICMSUFDest = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 95)).replace(",", "."));
                Double vICMSUFDest = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 96)).replace(",", "."));
                Double pICMSInter = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 97)).replace(",", "."));
                Double vICMSUFRemet = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 98)).replace(",", "."));
                // Column 101 must parse for every row here, while
                // Class_Replica_Cadastro_Produto_Local_Estoque reads it only when the exit unit is
                // filled.
                Double qnt_caixa = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 101)).replace(",", "."));
                // The retained ICMS-ST base and amount from columns 105 and 106 are passed only to
                // the purchase item.
                Double bc_st_retido = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 105)).replace(",", "."));
                Double icms_st_retido = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 106)).replace(",", "."));
                // salvando custo real do produto
                Double custo_real = Double.parseDouble(String.valueOf(Interface_Compras.Table.getValueAt(i, 109)).replace(",", "."));

                // Verifica se o produto já foi salvo
                if (!produto_id.trim().isEmpty()) {

                    // Chamando o metodo para atualizar o produto
                    if (!UPDATE(
                            compra_id,
                            Integer.parseInt(produto_id),
                            codigo, //0
                            barras, //1
                            descricao, //2
                            grupo, //3
                            subgrupo, //4
                            marca, //5
                            modelo, //6
                            cst, //7
                            cfop, //8
                            unidade, //9
                            ncm, //10
                            cest, //11
                            quantidade, //12
                            custo_unitario, //13
                            valor_venda, //14
                            margem_lucro, //15
                            comissao, //16
                            mod_icms, //17
                            aliq_icms, //18
                            bc_icms, //19
                            reducao_icms, //20
                            valor_icms, //21
                            valor_icms_deson, //22
                            mod_icms_st, //23
                            aliq_icms_st, //24
                            bc_icms_st, //25
                            reducao_icms_st, //26
                            valor_icms_st, //27
                            valor_mva, //28
                            mod_cofins, //29
                            aliq_cofins, //30
                            bc_cofins, //31
                            valor_cofins, //32
                            aliq_cofins_st, //33
                            bc_cofins_st, //34
                            valor_cofins_st, //35
                            mod_pis, //36
                            aliq_pis, //37
                            bc_pis, //38
                            valor_pis, //39
                            aliq_pis_st, //40
                            bc_pis_st, //41
                            valor_pis_st, //42
                            mod_ipi, //43
                            aliq_ipi, //44
                            bc_ipi, //45
                            valor_ipi, //46
                            aliq_ipi_st, //47
                            bc_ipi_st, //48
                            valor_ipi_st, //49
                            classe_ipi, //50
                            codigo_enq_ipi, //51
                            valor_frete, //52
                            valor_desconto, //53
                            valor_seguro, //54
                            valor_ii, //55
                            valor_outras_desp, //56
                            valor_tributos, //57
                            origem, //58
                            codigo_comb, //59
                            numero_lote, //60
                            data_vencimento, //61
                            valor_venda_2, //62
                            valor_venda_3, //63
                            valor_venda_4, //64
                            valor_venda_5, //65
                            inf_add, //66
                            local_image, //67
                            vBCUFDest, //68
                            pFCPUFDest, //69
                            pICMSUFDest, //70
                            pICMSInter, //71
                            pICMSInterPart, //72
                            vFCPUFDest, //73
                            vICMSUFDest, //74
                            vICMSUFRemet, //75
                            Interface_Compras.txt_numero_doc.getText().trim(), //76
                            bc_st_retido, //77
                            icms_st_retido, //78
                            qnt_caixa, //79
                            custo_real)) { //80

                        // Later rows are not attempted after a failed update.
                        info = false;
                        // break leaves the loop without entering the catch below, so this method
                        // adds no message of its own for the failed row.
                        break;
                    }

                    // Caso for salvar um novo produto
                } else {
                    // Chamando o metodo para gravar no banco de dados
                    if (!SAVE(
                            compra_id,
                            codigo, //0
                            barras, //1
                            descricao, //2
                            grupo, //3
                            subgrupo, //4
                            marca, //5
                            modelo, //6
                            cst, //7
                            cfop, //8
                            unidade, //9
                            ncm, //10
                            cest, //11
                            quantidade, //12
                            custo_unitario, //13
                            valor_venda, //14
                            margem_lucro, //15
                            comissao, //16
                            mod_icms, //17
                            aliq_icms, //18
                            bc_icms, //19
                            reducao_icms, //20
                            valor_icms, //21
                            valor_icms_deson, //22
                            mod_icms_st, //23
                            aliq_icms_st, //24
                            bc_icms_st, //25
                            reducao_icms_st, //26
                            valor_icms_st, //27
                            valor_mva, //28
                            mod_cofins, //29
                            aliq_cofins, //30
                            bc_cofins, //31
                            valor_cofins, //32
                            aliq_cofins_st, //33
                            bc_cofins_st, //34
                            valor_cofins_st, //35
                            mod_pis, //36
                            aliq_pis, //37
                            bc_pis, //38
                            valor_pis, //39
                            aliq_pis_st, //40
                            bc_pis_st, //41
                            valor_pis_st, //42
                            mod_ipi, //43
                            aliq_ipi, //44
                            bc_ipi, //45
                            valor_ipi, //46
                            aliq_ipi_st, //47
                            bc_ipi_st, //48
                            valor_ipi_st, //49
                            classe_ipi, //50
                            codigo_enq_ipi, //51
                            valor_frete, //52
                            valor_desconto, //53
                            valor_seguro, //54
                            valor_ii, //55
                            valor_outras_desp, //56
                            valor_tributos, //57
                            origem, //58
                            codigo_comb, //59
                            numero_lote, //60
                            data_vencimento, //61
                            valor_venda_2, //62
                            valor_venda_3, //63
                            valor_venda_4, //64
                            valor_venda_5, //65
                            inf_add, //66
                            local_image, //67
                            vBCUFDest, //68
                            pFCPUFDest, //69
                            pICMSUFDest, //70
                            pICMSInter, //71
                            pICMSInterPart, //72
                            vFCPUFDest, //73
                            vICMSUFDest, //74
                            vICMSUFRemet, //75
                            Interface_Compras.txt_numero_doc.getText().trim(), //76
                            bc_st_retido, //77
                            icms_st_retido, //78
                            qnt_caixa, //79
                            custo_real)) { //80
                        // Later rows are not attempted after a failed insert.
                        info = false;
                        // SAVE logs only the exceptions it catches. A false caused by an insert
                        // that returned no row, or by the purchase item save, ends the walk here
                        // without any message from this method.
                        break;
                    }
                }

            }
        } catch (Exception e) {
            // Any exception from reading a row, and any unchecked one escaping SAVE or UPDATE,
            // ends the loop here. It is logged, printed and shown in a dialog.
            e.printStackTrace();
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_SALVA_PRODUTOS_MATERIA_PRIMA", e.toString());
            IbrOptionpane.Show(null, "Salvar_Produtos_MelviNix error : " + e.toString());
            // info is set to false after the dialog so the caller still sees the failure, even
            // though the exception goes no further.
            info = false;
        }

        // False when a SAVE or UPDATE call returned false or an exception ended the loop.
        return info;
    }

    // -------------------------------------------------------------------------
    private static boolean SAVE(Integer ID_COMPRA,
            String codigo, //0
            String barras, //1
            String descricao, //2
            String grupo, //3
            String subgrupo, //4
            String marca, //5
            String modelo, //6
            String cst, //7
            String cfop, //8
            String unidade, //9
            String ncm, //10
            String cest, //11
            Double quantidade, //12
            Double custo_unitario, //13
            Double valor_venda, //14
            Double margem_lucro, //15
            Double comissao, //16
            String mod_icms, //17
            Double aliq_icms, //18
            Double bc_icms, //19
            Double reducao_icms, //20
            Double valor_icms, //21
            Double valor_icms_deson, //22
            String mod_icms_st, //23
            Double aliq_icms_st, //24
            Double bc_icms_st, //25
            Double reducao_icms_st, //26
            Double valor_icms_st, //27
            Double valor_mva, //28
            String mod_cofins, //29
            Double aliq_cofins, //30
            Double bc_cofins, //31
            Double valor_cofins, //32
            Double aliq_cofins_st, //33
            Double bc_cofins_st, //34
            Double valor_cofins_st, //35
            String mod_pis, //36
            Double aliq_pis, //37
            Double bc_pis, //38
            Double valor_pis, //39
            Double aliq_pis_st, //40
            Double bc_pis_st, //41
            Double valor_pis_st, //42
            String mod_ipi, //43
            Double aliq_ipi, //44
            Double bc_ipi, //45
            Double valor_ipi, //46
            Double aliq_ipi_st, //47
            Double bc_ipi_st, //48
            Double valor_ipi_st, //49
            String classe_ipi, //50
            String codigo_enq_ipi, //51
            Double valor_frete, //52
            Double valor_desconto, //53
            Double valor_seguro, //54
            Double valor_ii, //55
            Double valor_outras_desp, //56
            Double valor_tributos, //57
            String origem, //58
            String codigo_comb, //59
            String numero_lote, //60
            String data_vencimento, //61
            Double valor_venda_2, //62
            Double valor_venda_3, //63
            Double valor_venda_4, //64
            Double valor_venda_5, //65
            String inf_add, //66
            String local_image, //67
            Double vBCUFDest, //68
            Double pFCPUFDest, //69
            Double pICMSUFDest, //70
            Double pICMSInter, //71
            Double pICMSInterPart, //72
            Double vFCPUFDest, //73
            Double vICMSUFDest, //74
            Double vICMSUFRemet, //75
            String identificacao, //76
            Double bc_st_retido, //77
            Double icms_st_retido, //78
            Double qnt_caixa, //79
            Double custo_real) { //80

        // Stays false unless the insert returns an id and the purchase item is recorded.
        boolean info = false;
        // Stays 0 when the insert returns no row. The purchase item is then skipped and SAVE
        // returns false.
        Integer id = 0;

        // Only SQL, number-format and I/O exceptions are caught at the end of this block; any
        // other exception goes up to the loop's catch in Salvar_Produtos_Materia_Prima, which also
        // ends the walk.
        try {

            // The order of this column list sets the placeholder indexes below. MARCA and MODELO
            // are 4 and 5, ahead of GRUPO and SUBGRUPO, so they do not follow the table order.
            // There are 42 columns and 42 placeholders. Adding a column means adding a ? and
            // renumbering every later set call. The returning clause makes the insert produce a
            // result set, so it runs with executeQuery.
            try (PreparedStatement Pstmt = Class_Salva_Compra.conn.prepareStatement("insert into PRODUTOS_MAT_PRIMA "
                    + "(PRODUTO_MP_CODIGO,"
                    + "PRODUTO_MP_BARRAS,"
                    + "PRODUTO_MP_DESCRICAO,"
                    + "PRODUTO_MP_MARCA,"
                    + "PRODUTO_MP_MODELO,"
                    + "PRODUTO_MP_GRUPO,"
                    + "PRODUTO_MP_SUBGRUPO,"
                    + "PRODUTO_MP_ESTOQUE,"
                    + "PRODUTO_MP_ESTOQUE_MIN,"
                    + "PRODUTO_MP_UND,"
                    + "PRODUTO_MP_NCM,"
                    + "PRODUTO_MP_CEST,"
                    + "PRODUTO_MP_CST,"
                    + "PRODUTO_MP_CFOP,"
                    + "PRODUTO_MP_MVA,"
                    + "PRODUTO_MP_COMISSAO,"
                    + "PRODUTO_MP_VAL_VENDA,"
                    + "PRODUTO_MP_VAL_VENDA_2,"
                    + "PRODUTO_MP_VAL_VENDA_3,"
                    + "PRODUTO_MP_VAL_VENDA_4,"
                    + "PRODUTO_MP_VAL_VENDA_5,"
                    + "PRODUTO_MP_FOTO,"
                    + "PRODUTO_MP_MOD_ICMS,"
                    + "PRODUTO_MP_MOD_ICMSST,"
                    + "PRODUTO_MP_ALIQ_ICMS,"
                    + "PRODUTO_MP_ALIQ_ICMSST,"
                    + "PRODUTO_MP_RED_ICMS,"
                    + "PRODUTO_MP_RED_ICMSST,"
                    + "PRODUTO_MP_MOD_PIS,"
                    + "PRODUTO_MP_ALIQ_PIS,"
                    + "PRODUTO_MP_ALIQ_PISST,"
                    + "PRODUTO_MP_MOD_COFINS,"
                    + "PRODUTO_MP_ALIQ_COFINS,"
                    + "PRODUTO_MP_ALIQ_COFINSST,"
                    + "PRODUTO_MP_MOD_IPI,"
                    + "PRODUTO_MP_ALIQ_IPI,"
                    + "PRODUTO_MP_ALIQ_IPIST,"
                    + "PRODUTO_MP_CLASSE_IPI,"
                    + "PRODUTO_MP_CODIGO_IPI,"
                    + "PRODUTO_MP_INF_ADD,"
                    + "PRODUTO_MP_IDENTIFIC,"
                    + "PRODUTO_MP_CUSTO)"
                    + " values"
                    + "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) returning PRODUTO_MP_ID")) {

                // Codigo, barras and descricao are stored as the cell text, so an empty cell
                // stores an empty string and a null cell stores the text null.
                Pstmt.setString(1, codigo);
                Pstmt.setString(2, barras);
                Pstmt.setString(3, descricao);
                Pstmt.setString(4, marca);
                Pstmt.setString(5, modelo);

                // A blank group stores NULL. Otherwise the text must be bare digits, since
                // parseInt gets the untrimmed value: "7" stores 7, while " 7" or the text null
                // throws and SAVE returns false.
                if (!grupo.trim().isEmpty()) {
                    Pstmt.setInt(6, Integer.parseInt(grupo));
                } else {
                    Pstmt.setNull(6, java.sql.Types.INTEGER);
                }

                // The subgroup at position 7 follows the same rule as the group.
                if (!subgrupo.trim().isEmpty()) {
                    Pstmt.setInt(7, Integer.parseInt(subgrupo));
                } else {
                    Pstmt.setNull(7, java.sql.Types.INTEGER);
                }

                // A new product starts with the quantity of this purchase as its stock.
                Pstmt.setDouble(8, quantidade);
                // Minimum stock for a new product is always 0.
                Pstmt.setDouble(9, 0.0);
                // unidade must hold integer text. Anything else throws NumberFormatException,
                // which is caught below and makes SAVE return false.
                Pstmt.setInt(10, Integer.parseInt(unidade));
                // ncm and cest are stored as given, with no length or format check here.
                Pstmt.setString(11, ncm);
                Pstmt.setString(12, cest);

                // A CST shorter than 3 characters after trimming is stored as null. The lookup
                // receives the untrimmed text.
                if (cst.trim().length() >= 3) {
                    // "123" passes the length test and goes to the lookup, while "12" stores NULL.
                    // A null cell arrives as the four-character text null, so it also passes and
                    // "null" is handed to the lookup.
                    Pstmt.setInt(13, Class_Salva_Produtos_Retorna_CST_ID.RETURN_CST_ID(cst));
                } else {
                    Pstmt.setNull(13, java.sql.Types.INTEGER);
                }

                // A CFOP shorter than 4 characters after trimming is stored as null. The lookup
                // receives the untrimmed text.
                if (cfop.trim().length() >= 4) {
                    // "1234" goes to the lookup and "123" stores NULL; the four-character text
                    // null from an empty cell also passes this test.
                    Pstmt.setInt(14, Class_Salva_Produtos_Retorna_CFOP_ID.RETURN_CFOP_ID(cfop));
                } else {
                    Pstmt.setNull(14, java.sql.Types.INTEGER);
                }

                // Position 15 takes valor_mva, the entry-side MVA from column 28.
                Pstmt.setDouble(15, valor_mva);
                Pstmt.setDouble(16, comissao);
                // Position 17 is the main sale price, and positions 18 to 21 take prices 2 to 5 in
                // order.
                Pstmt.setDouble(17, valor_venda);
                Pstmt.setDouble(18, valor_venda_2);
                Pstmt.setDouble(19, valor_venda_3);
                Pstmt.setDouble(20, valor_venda_4);
                Pstmt.setDouble(21, valor_venda_5);

                // Sem caminho de imagem grava a foto como nula
                if (local_image == null || local_image.equals("null") || local_image.trim().isEmpty()) {

                    // A row without a picture stores SQL NULL in PRODUTO_MP_FOTO rather than an
                    // empty blob.
                    Pstmt.setNull(22, java.sql.Types.BLOB);

                } else {

                    // add imagem
                    BufferedImage image = new BufferedImage(225, 180, BufferedImage.TYPE_INT_RGB);
                    // Every photo is stored as a 225x180 PNG, whatever the size of the file at
                    // local_image.
                    ImageIcon sua_imagem = new ImageIcon(local_image);

                    // desenhar a imagem
                    Graphics g = image.getGraphics();
                    // The whole source icon is stretched into the 225x180 target without keeping
                    // its aspect ratio. A 450x180 picture is squeezed to half its width.
                    // TYPE_INT_RGB has no alpha channel, so transparent areas stay the black the
                    // new image starts with.
                    g.drawImage(sua_imagem.getImage(), 0, 0, 225, 180, 0, 0, sua_imagem.getIconWidth(), sua_imagem.getIconHeight(), null);

                    // convertendo um obect image para blob
                    Blob blob = Class_Salva_Compra.conn.createBlob();
                    // Position 1 is the first byte of the blob. The stream is closed by the try
                    // block before setBlob, so the whole PNG has been written when the blob is
                    // bound.
                    try (OutputStream out = blob.setBinaryStream(1)) {
                        // ImageIO.write encodes the whole 225x180 buffer as PNG into the blob
                        // stream; an IOException here is caught below and SAVE returns false.
                        ImageIO.write(image, "png", out);
                    }

                    // gravando a imagem no campo da foto
                    Pstmt.setBlob(22, blob);

                }

                // modalidade vazia ou zero é gravada como nula
                if (mod_icms.trim().length() >= 1 && Integer.parseInt(mod_icms) > 0) {
                    Pstmt.setInt(23, Integer.parseInt(mod_icms));
                } else {
                    // A negative modality such as -1 also stores NULL, since only values above
                    // zero are bound.
                    Pstmt.setNull(23, java.sql.Types.INTEGER);
                }

                // The length test is made on trimmed text, but parseInt gets the untrimmed value.
                // " 2" passes the test and then throws NumberFormatException, so SAVE returns
                // false.
                if (mod_icms_st.trim().length() >= 1 && Integer.parseInt(mod_icms_st) > 0) {
                    Pstmt.setInt(24, Integer.parseInt(mod_icms_st));
                } else {
                    Pstmt.setNull(24, java.sql.Types.INTEGER);
                }

                // Both ICMS aliquot columns take the value of RETURN_ALIQ_ICMS(). The row's
                // aliq_icms and aliq_icms_st reach only Salvar_Produtos_Compra.
                Pstmt.setInt(25, Class_Salva_Produtos_Retorna_Aliq_ICM.RETURN_ALIQ_ICMS());
                Pstmt.setInt(26, Class_Salva_Produtos_Retorna_Aliq_ICM.RETURN_ALIQ_ICMS());
                // Both reductions come from the entry-side columns 20 and 26 as parsed: "33,33" in
                // the cell stores 33.33.
                Pstmt.setDouble(27, reducao_icms);
                Pstmt.setDouble(28, reducao_icms_st);

                // modalidade vazia ou zero é gravada como nula
                if (mod_pis.trim().length() >= 1 && Integer.parseInt(mod_pis) > 0) {
                    // The insert puts PIS at positions 29 to 31 and COFINS at 32 to 34, the
                    // reverse of the table, which has COFINS in columns 29 to 35 and PIS in 36 to
                    // 42.
                    Pstmt.setInt(29, Integer.parseInt(mod_pis));
                } else {
                    Pstmt.setNull(29, java.sql.Types.INTEGER);
                }

                // The PIS rates are stored as parsed doubles, unlike the two ICMS rates above,
                // which come from the lookup.
                Pstmt.setDouble(30, aliq_pis);
                Pstmt.setDouble(31, aliq_pis_st);

                if (mod_cofins.trim().length() >= 1 && Integer.parseInt(mod_cofins) > 0) {
                    Pstmt.setInt(32, Integer.parseInt(mod_cofins));
                } else {
                    Pstmt.setNull(32, java.sql.Types.INTEGER);
                }

                Pstmt.setDouble(33, aliq_cofins);
                Pstmt.setDouble(34, aliq_cofins_st);

                // Same rule as the other modalities: empty or zero is stored as null, and
                // untrimmed text must parse as an integer.
                if (mod_ipi.trim().length() >= 1 && Integer.parseInt(mod_ipi) > 0) {
                    Pstmt.setInt(35, Integer.parseInt(mod_ipi));
                } else {
                    Pstmt.setNull(35, java.sql.Types.INTEGER);
                }

                // The IPI rates come straight from columns 44 and 47 and fill positions 36 and 37.
                Pstmt.setDouble(36, aliq_ipi);
                Pstmt.setDouble(37, aliq_ipi_st);
                Pstmt.setString(38, classe_ipi);
                Pstmt.setString(39, codigo_enq_ipi);
                // inf_add is stored as text, so a null cell stores the text null.
                Pstmt.setString(40, inf_add);
                // identificacao is the document number field, so every row of one purchase stores
                // the same value.
                Pstmt.setString(41, identificacao);
                // gravando o valor do custo real do produto
                Pstmt.setDouble(42, custo_real);

                // The result set is released when the try block closes the statement it belongs
                // to.
                ResultSet rs = Pstmt.executeQuery();
                // The returning clause yields one row holding the new id; only then is stock added
                // to the location and id set above 0.
                if (rs.next()) {
                    // The location comes from Interface_Compras.Local_Estoque() at the moment each
                    // row is saved. SAVE's result does not depend on this step: a false from
                    // Produto_Local_Estoque still lets the purchase item be saved.
                    id = rs.getInt(1);
                    //ESTOQUE DO LOCAL DA COMPRA
                    Class_Salva_Produtos_Local_Materia_Prima.Produto_Local_Estoque(id, Interface_Compras.Local_Estoque(), quantidade);
                }

            }

            // The purchase item is recorded only after the product row exists, because it needs
            // the new product id.
            if (id > 0) {
                // The second argument is always null here. identificacao is not passed, so after
                // 75 the positional comments run one lower than in SAVE's own list.
                info = Class_Salva_Produtos_Compra.Salvar_Produtos_Compra(
                        ID_COMPRA,
                        null,
                        id, // id do produto
                        codigo, //0
                        barras, //1
                        descricao, //2
                        grupo, //3
                        subgrupo, //4
                        marca, //5
                        modelo, //6
                        cst, //7
                        cfop, //8
                        unidade, //9
                        ncm, //10
                        cest, //11
                        quantidade, //12
                        custo_unitario, //13
                        valor_venda, //14
                        margem_lucro, //15
                        comissao, //16
                        mod_icms, //17
                        aliq_icms, //18
                        bc_icms, //19
                        reducao_icms, //20
                        valor_icms, //21
                        valor_icms_deson, //22
                        mod_icms_st, //23
                        aliq_icms_st, //24
                        bc_icms_st, //25
                        reducao_icms_st, //26
                        valor_icms_st, //27
                        valor_mva, //28
                        mod_cofins, //29
                        aliq_cofins, //30
                        bc_cofins, //31
                        valor_cofins, //32
                        aliq_cofins_st, //33
                        bc_cofins_st, //34
                        valor_cofins_st, //35
                        mod_pis, //36
                        aliq_pis, //37
                        bc_pis, //38
                        valor_pis, //39
                        aliq_pis_st, //40
                        bc_pis_st, //41
                        valor_pis_st, //42
                        mod_ipi, //43
                        aliq_ipi, //44
                        bc_ipi, //45
                        valor_ipi, //46
                        aliq_ipi_st, //47
                        bc_ipi_st, //48
                        valor_ipi_st, //49
                        classe_ipi, //50
                        codigo_enq_ipi, //51
                        valor_frete, //52
                        valor_desconto, //53
                        valor_seguro, //54
                        valor_ii, //55
                        valor_outras_desp, //56
                        valor_tributos, //57
                        origem, //58
                        codigo_comb, //59
                        numero_lote, //60
                        data_vencimento, //61
                        valor_venda_2, //62
                        valor_venda_3, //63
                        valor_venda_4, //64
                        valor_venda_5, //65
                        inf_add, //66
                        local_image, //67
                        vBCUFDest, //68
                        pFCPUFDest, //69
                        pICMSUFDest, //70
                        pICMSInter, //71
                        pICMSInterPart, //72
                        vFCPUFDest, //73
                        vICMSUFDest, //74
                        vICMSUFRemet, //75
                        bc_st_retido, //76
                        icms_st_retido, //77
                        qnt_caixa, //78
                        custo_real); //79
            }

        } catch (SQLException | NumberFormatException | IOException e) {
            // The error is printed, logged and shown, and info stays false, so the loop in
            // Salvar_Produtos_Materia_Prima breaks. If the failure came after the insert, this
            // method does not remove the new product row.
            e.printStackTrace();
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_SALVA_PRODUTOS_MATERIA_PRIMA", e.toString());
            IbrOptionpane.Show(null, "Save error : " + e.toString());
        }

        // True only when both the product insert and the purchase item save succeeded.
        return info;
    }

    //*************************************************************************
    // *********************  Atualiza com o produto*************************
    // Fir isso é apenas atualizado o estoque na base de dados
    private static boolean UPDATE(Integer ID_COMPRA,
            Integer ID_PRODUTO,
            String codigo, //0
            String barras, //1
            String descricao, //2
            String grupo, //3
            String subgrupo, //4
            String marca, //5
            String modelo, //6
            String cst, //7
            String cfop, //8
            String unidade, //9
            String ncm, //10
            String cest, //11
            Double quantidade, //12
            Double custo_unitario, //13
            Double valor_venda, //14
            Double margem_lucro, //15
            Double comissao, //16
            String mod_icms, //17
            Double aliq_icms, //18
            Double bc_icms, //19
            Double reducao_icms, //20
            Double valor_icms, //21
            Double valor_icms_deson, //22
            String mod_icms_st, //23
            Double aliq_icms_st, //24
            Double bc_icms_st, //25
            Double reducao_icms_st, //26
            Double valor_icms_st, //27
            Double valor_mva, //28
            String mod_cofins, //29
            Double aliq_cofins, //30
            Double bc_cofins, //31
            Double valor_cofins, //32
            Double aliq_cofins_st, //33
            Double bc_cofins_st, //34
            Double valor_cofins_st, //35
            String mod_pis, //36
            Double aliq_pis, //37
            Double bc_pis, //38
            Double valor_pis, //39
            Double aliq_pis_st, //40
            Double bc_pis_st, //41
            Double valor_pis_st, //42
            String mod_ipi, //43
            Double aliq_ipi, //44
            Double bc_ipi, //45
            Double valor_ipi, //46
            Double aliq_ipi_st, //47
            Double bc_ipi_st, //48
            Double valor_ipi_st, //49
            String classe_ipi, //50
            String codigo_enq_ipi, //51
            Double valor_frete, //52
            Double valor_desconto, //53
            Double valor_seguro, //54
            Double valor_ii, //55
            Double valor_outras_desp, //56
            Double valor_tributos, //57
            String origem, //58
            String codigo_comb, //59
            String numero_lote, //60
            String data_vencimento, //61
            Double valor_venda_2, //62
            Double valor_venda_3, //63
            Double valor_venda_4, //64
            Double valor_venda_5, //65
            String inf_add, //66
            String local_image, //67
            Double vBCUFDest, //68
            Double pFCPUFDest, //69
            Double pICMSUFDest, //70
            Double pICMSInter, //71
            Double pICMSInterPart, //72
            Double vFCPUFDest, //73
            Double vICMSUFDest, //74
            Double vICMSUFRemet, //75
            String identificacao, //76
            Double bc_st_retido, //77
            Double icms_st_retido, //78
            Double qnt_caixa, //79
            Double custo_real) { //80

        // Becomes true once the update statement has run. It then takes the result of saving the
        // purchase item.
        boolean info = false;

        // Nothing from the row is validated here beyond what Salvar_Produtos_Materia_Prima already
        // parsed; grupo, unidade and the modalities pass on unchecked to the purchase item.
        try {

            // Only stock, identification and cost are written back to an existing product.
            // Description, tax and price values from the row are passed on only to
            // Salvar_Produtos_Compra.
            try (PreparedStatement Pstmt = Class_Salva_Compra.conn.prepareStatement("update PRODUTOS_MAT_PRIMA set "
                    + "PRODUTO_MP_ESTOQUE=?, "
                    + "PRODUTO_MP_IDENTIFIC=?, "
                    + "PRODUTO_MP_CUSTO=?"
                    + " where PRODUTO_MP_ID='" + ID_PRODUTO + "'")) {

                // The new stock is the stored stock plus this purchase's quantity. With 10 in
                // stock and 2.5 bought, 12.5 is written. A negative quantity lowers the stock.
                Pstmt.setDouble(1, Class_Salva_Produtos_Get_Materia_Prima.RETURN_ESTOQUE(ID_PRODUTO) + quantidade);
                // The document number replaces the stored identification, so afterwards the
                // product holds the number of the purchase now being saved.
                Pstmt.setString(2, identificacao);
                // custo_real overwrites the stored cost rather than being averaged with it: a
                // stored cost of 8.00 and 9.50 in the row leaves 9.50.
                Pstmt.setDouble(3, custo_real);

                // RETURN_ESTOQUE ran while position 1 was being bound, before this statement, so
                // the sum uses the stock stored before this purchase. If that read fails, it shows
                // its own dialog and returns 0, and just the purchased quantity is written.
                Pstmt.executeUpdate();
                //ESTOQUE DO LOCAL DA COMPRA
                Class_Salva_Produtos_Local_Materia_Prima.Produto_Local_Estoque(ID_PRODUTO, Interface_Compras.Local_Estoque(), quantidade);

                // info becomes true once executeUpdate returns, whatever number of rows it
                // changed.
                info = true;
            }

            // The purchase item is saved only after the stock update statement has run.
            if (info) {
                // As in SAVE, the second argument is null and identificacao is left out, so the
                // purchase item gets the same values; the only difference is that the product id
                // is the existing one.
                info = Class_Salva_Produtos_Compra.Salvar_Produtos_Compra(
                        ID_COMPRA,
                        null,
                        ID_PRODUTO,
                        codigo, //0
                        barras, //1
                        descricao, //2
                        grupo, //3
                        subgrupo, //4
                        marca, //5
                        modelo, //6
                        cst, //7
                        cfop, //8
                        unidade, //9
                        ncm, //10
                        cest, //11
                        quantidade, //12
                        custo_unitario, //13
                        valor_venda, //14
                        margem_lucro, //15
                        comissao, //16
                        mod_icms, //17
                        aliq_icms, //18
                        bc_icms, //19
                        reducao_icms, //20
                        valor_icms, //21
                        valor_icms_deson, //22
                        mod_icms_st, //23
                        aliq_icms_st, //24
                        bc_icms_st, //25
                        reducao_icms_st, //26
                        valor_icms_st, //27
                        valor_mva, //28
                        mod_cofins, //29
                        aliq_cofins, //30
                        bc_cofins, //31
                        valor_cofins, //32
                        aliq_cofins_st, //33
                        bc_cofins_st, //34
                        valor_cofins_st, //35
                        mod_pis, //36
                        aliq_pis, //37
                        bc_pis, //38
                        valor_pis, //39
                        aliq_pis_st, //40
                        bc_pis_st, //41
                        valor_pis_st, //42
                        mod_ipi, //43
                        aliq_ipi, //44
                        bc_ipi, //45
                        valor_ipi, //46
                        aliq_ipi_st, //47
                        bc_ipi_st, //48
                        valor_ipi_st, //49
                        classe_ipi, //50
                        codigo_enq_ipi, //51
                        valor_frete, //52
                        valor_desconto, //53
                        valor_seguro, //54
                        valor_ii, //55
                        valor_outras_desp, //56
                        valor_tributos, //57
                        origem, //58
                        codigo_comb, //59
                        numero_lote, //60
                        data_vencimento, //61
                        valor_venda_2, //62
                        valor_venda_3, //63
                        valor_venda_4, //64
                        valor_venda_5, //65
                        inf_add, //66
                        local_image, //67
                        vBCUFDest, //68
                        pFCPUFDest, //69
                        pICMSUFDest, //70
                        pICMSInter, //71
                        pICMSInterPart, //72
                        vFCPUFDest, //73
                        vICMSUFDest, //74
                        vICMSUFRemet, //75
                        bc_st_retido, //76
                        icms_st_retido, //77
                        qnt_caixa, //78
                        custo_real); //79
            }

        } catch (SQLException | NumberFormatException e) {
            // No image is written here, so IOException is not part of this catch.
            e.printStackTrace();
            // When the exception comes from the location step or the purchase item step, the
            // product's stock has already been updated, and this method does not restore it.
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_SALVA_PRODUTOS_MATERIA_PRIMA", e.toString());
            IbrOptionpane.Show(null, "Update error : " + e.toString());
        }

        // False when the update statement threw or the purchase item was not saved.
        return info;
    }

}
