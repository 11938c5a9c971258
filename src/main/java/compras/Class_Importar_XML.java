/*
 * Imports an authorized NF-e XML file (an nfeProc document) into the purchase screen. Get_NFE
 * reads the file into one string, unmarshals it with JAXB into TNfeProc, and copies the header,
 * totals and installments into the static components of Interface_Compras. It then finds or
 * registers the issuer as a supplier through FORNECEDOR. For each item it stages codes, unit and
 * taxes in the product fields, derives entry and exit CFOP and CST, computes the real cost and
 * appends the item through Class_Adiciona_Produto_Table. GetInfo and FORNECEDOR choose their
 * database from the stock-location combo, while UNIDADE and UNIDADE_FRACIONAMENTO always use
 * Class_Conexao. At the end the original file is copied once into a server archive named after its
 * access key.
 */
package compras;

import analise_dados.Class_Save_Erros;

import banco_de_dados.Class_Conexao;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.List;

import javax.swing.table.DefaultTableModel;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

import nfe.envio.br.inf.portalfiscal.nfe.TIpi;
import nfe.envio.br.inf.portalfiscal.nfe.TNFe;
import nfe.envio.br.inf.portalfiscal.nfe.TNfeProc;

import org.apache.commons.lang.StringUtils;

import personalizados.IbrOptionpane;

import plugins.Class_Dinheiro_Document;
import plugins.Class_Quantidade_Document;
import plugins.Class_Tres_Casas_Document;

import variaveis.Class_Variaveis_Compras;
import variaveis.Class_Variaveis_Plugins;

/**
 * Has only static methods and no fields. Apart from the parsed XML, everything it reads or writes
 * is either a static component of Interface_Compras or a database row, so the form acts as the
 * working state shared between the methods here and the helpers they call.
 */
public class Class_Importar_XML {

    /**
     * Import entry point. nfe is the path of the XML file. transferencia puts each item's unit
     * price into the sale-price field instead of the cost field, and is passed on to the table
     * helper. If the path does not exist, nothing happens and no message is shown. After that, any
     * exception ends the import in the catch at the bottom: a parse failure, a missing required
     * element, a number that does not parse, or a failed archive copy. Fields and rows already
     * filled stay on screen.
     */
    protected static void Get_NFE(String nfe,boolean transferencia) {

        File f = new File(nfe);

        // These two stay null unless the note was unmarshalled and its header read; the archive copy
        // at the end needs them.
        String chave_acesso = null;
        String modelo = null;

        // The existence check is the only validation before reading. A directory or an unreadable
        // file gets past it and fails inside the try.
        if (f.exists()) {

            // The absolute path is used for reading. The same file is the source of the archive
            // copy at the end, so what gets archived is the untouched file, not the trimmed
            // string.
            String caminho = f.getAbsolutePath();

            try {

                // The products table is emptied before any parsing, because every item below is
                // appended to it. Without this, a second import would add its rows after those of
                // the first. The cast assumes the table's model is a DefaultTableModel.
                DefaultTableModel table = (DefaultTableModel) Interface_Compras.Table.getModel();
                table.setNumRows(0);

                // The whole file is held in memory as one string. The nfeProc search below and the
                // unmarshaller both work on that string.
                String XML = lerXML(caminho);

                // Everything before the nfeProc start tag is cut off, such as an XML declaration
                // or a byte-order mark, so unmarshalling begins at the root. If the tag is
                // missing, indexOf returns -1 and substring throws, which ends in the catch below.
                // A bare NFe without its authorization wrapper is therefore rejected.
                int index = XML.indexOf("<nfeProc");

                XML = XML.substring(index, XML.length());

                // getNFe never returns null for a JAXB failure. It throws instead, so those errors
                // reach the same catch as every other failure here.
                TNfeProc wNfe = getNFe(XML);

                if (wNfe != null) {

                    // Both clearing helpers run before any header or product field is written, so
                    // the form starts from their reset state rather than from the previous
                    // document's values.
                    Class_Limpar_Campos_Produto.Limpar_Campos_Produto();
                    Class_Limpar_Campos_Compra.Limpar_Campos_Compra();

                    // Parses the date text rebuilt from dhEmi below, in day/month/year order with
                    // a 24-hour time.
                    SimpleDateFormat format_ = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

                    //DADOS NOTA
                    chave_acesso = StringUtils.defaultString(wNfe.getNFe().getInfNFe().getId(), "").replaceAll("[^0-9]", "");
                    // Each header text defaults to "" when its element is absent. finNFe must
                    // still be a number, because it is parsed into a combo index further down.
                    String finalidade = StringUtils.defaultString(wNfe.getNFe().getInfNFe().getIde().getFinNFe(), "");
                    String numero = StringUtils.defaultString(wNfe.getNFe().getInfNFe().getIde().getNNF(), "");
                    modelo = StringUtils.defaultString(wNfe.getNFe().getInfNFe().getIde().getMod(), "");
                    String serie = StringUtils.defaultString(wNfe.getNFe().getInfNFe().getIde().getSerie(), "");
                    // The Id attribute has a letter prefix before the key digits, so stripping
                    // every non-digit leaves only the numeric access key, which later names the
                    // archive copy. The protocol number is cut down to digits the same way.
                    // getProtNFe() must be present: a file without the protocol group throws here.
                    String protocolo = StringUtils.defaultString(wNfe.getProtNFe().getInfProt().getNProt(), "").replaceAll("[^0-9]", "");
                    String data_hora = StringUtils.defaultString(wNfe.getNFe().getInfNFe().getIde().getDhEmi(), "");
                    // dhEmi arrives as YYYY-MM-DDThh:mm:ss followed by a UTC offset. Characters
                    // 8-9, 5-6 and 0-3 give day, month and year. Characters 11 to 19 give the time
                    // plus the first character of the offset, so "T14:30:15-03:00" yields
                    // "14:30:15-". SimpleDateFormat.parse stops at the end of its pattern, which
                    // ignores that trailing sign and drops the offset. A value shorter than 20
                    // characters, including the empty default, makes substring throw.
                    data_hora = data_hora.substring(8, 10) + "/" + data_hora.substring(5, 7) + "/" + data_hora.substring(0, 4) + " " + data_hora.substring(11, 20);
                    // The text is upper-cased before the replacement, so "Venda" in any case is
                    // caught: "Venda de mercadoria" is shown as "COMPRA DE MERCADORIA". Text
                    // without that word passes through only upper-cased.
                    String natureza_operacao = StringUtils.defaultString(wNfe.getNFe().getInfNFe().getIde().getNatOp(), "").toUpperCase().replace("VENDA", "COMPRA");
                    String inf_cpl = "";
                    String inf_add = "";
                    // infAdic is optional. Without it both texts stay empty, and the
                    // additional-information field then receives a single space from the
                    // concatenation below.
                    if (wNfe.getNFe().getInfNFe().getInfAdic() != null) {
                        inf_cpl = StringUtils.defaultString(wNfe.getNFe().getInfNFe().getInfAdic().getInfCpl(), "");
                        inf_add = StringUtils.defaultString(wNfe.getNFe().getInfNFe().getInfAdic().getInfAdFisco(), "");
                    }
                    // modFrete defaults to "" when absent. That value matches no case of the
                    // freight switch below, so the freight combo keeps its current selection.
                    String mod_frete = StringUtils.defaultString(wNfe.getNFe().getInfNFe().getTransp().getModFrete(), "");
                    // Every total defaults to "0.00" when its element is missing. Any comma
                    // becomes a dot so that Double.parseDouble accepts the text when the field is
                    // formatted below.
                    String valor_bc_icms = StringUtils.defaultString(wNfe.getNFe().getInfNFe().getTotal().getICMSTot().getVBC(), "0.00").replace(",", ".");
                    String valor_icms = StringUtils.defaultString(wNfe.getNFe().getInfNFe().getTotal().getICMSTot().getVICMS(), "0.00").replace(",", ".");
                    String valor_icms_deson = StringUtils.defaultString(wNfe.getNFe().getInfNFe().getTotal().getICMSTot().getVICMSDeson(), "0.00").replace(",", ".");
                    String valor_bc_icms_st = StringUtils.defaultString(wNfe.getNFe().getInfNFe().getTotal().getICMSTot().getVBCST(), "0.00").replace(",", ".");
                    String valor_icms_st = StringUtils.defaultString(wNfe.getNFe().getInfNFe().getTotal().getICMSTot().getVST(), "0.00").replace(",", ".");
                    String valor_cofins = StringUtils.defaultString(wNfe.getNFe().getInfNFe().getTotal().getICMSTot().getVCOFINS(), "0.00").replace(",", ".");
                    String valor_ii = StringUtils.defaultString(wNfe.getNFe().getInfNFe().getTotal().getICMSTot().getVII(), "0.00").replace(",", ".");
                    String valor_produtos = StringUtils.defaultString(wNfe.getNFe().getInfNFe().getTotal().getICMSTot().getVProd(), "0.00").replace(",", ".");
                    String valor_frete = StringUtils.defaultString(wNfe.getNFe().getInfNFe().getTotal().getICMSTot().getVFrete(), "0.00").replace(",", ".");
                    String valor_seguro = StringUtils.defaultString(wNfe.getNFe().getInfNFe().getTotal().getICMSTot().getVSeg(), "0.00").replace(",", ".");
                    String valor_ipi = StringUtils.defaultString(wNfe.getNFe().getInfNFe().getTotal().getICMSTot().getVIPI(), "0.00").replace(",", ".");
                    String valor_pis = StringUtils.defaultString(wNfe.getNFe().getInfNFe().getTotal().getICMSTot().getVPIS(), "0.00").replace(",", ".");
                    String valor_desconto = StringUtils.defaultString(wNfe.getNFe().getInfNFe().getTotal().getICMSTot().getVDesc(), "0.00").replace(",", ".");
                    String valor_outras_despesas = StringUtils.defaultString(wNfe.getNFe().getInfNFe().getTotal().getICMSTot().getVOutro(), "0.00").replace(",", ".");
                    String valor_nota = StringUtils.defaultString(wNfe.getNFe().getInfNFe().getTotal().getICMSTot().getVNF(), "0.00").replace(",", ".");
                    String valor_tributos = StringUtils.defaultString(wNfe.getNFe().getInfNFe().getTotal().getICMSTot().getVTotTrib(), "0.00").replace(",", ".");
                    String valor_fundo_combate_pobreza = StringUtils.defaultString(wNfe.getNFe().getInfNFe().getTotal().getICMSTot().getVFCPUFDest(), "0.00").replace(",", ".");
                    String valor_icms_uf_destino = StringUtils.defaultString(wNfe.getNFe().getInfNFe().getTotal().getICMSTot().getVICMSUFDest(), "0.00").replace(",", ".");
                    String valor_icms_uf_remetente = StringUtils.defaultString(wNfe.getNFe().getInfNFe().getTotal().getICMSTot().getVICMSUFRemet(), "0.00").replace(",", ".");

                    //DUPLICATAS
                    if (wNfe.getNFe().getInfNFe().getCobr() != null) {

                        // cobr is optional, and the three installment lists are reset only inside
                        // this branch. The lists are parallel: entry d of each one belongs to the
                        // same installment, so they are cleared together and filled in the same
                        // loop, always in equal numbers.
                        Interface_Compras.DUPLICATA_NUMERO.clear();
                        Interface_Compras.DUPLICATA_VENCIMENTO.clear();
                        Interface_Compras.DUPLICATA_VALOR.clear();

                        // dft reads the XML due date, which has the form yyyy-MM-dd. df writes it
                        // back with dots as dd.MM.yyyy, the form the installment list keeps.
                        SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd");
                        SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy");

                        for (int d = 0; d < wNfe.getNFe().getInfNFe().getCobr().getDup().size(); d++) {
                            // A missing due date becomes "" through defaultString, and parsing ""
                            // throws ParseException, which ends the import. The parsed value
                            // passes through java.sql.Date only to be formatted again.
                            Date vencimento = new Date(dft.parse(StringUtils.defaultString(wNfe.getNFe().getInfNFe().getCobr().getDup().get(d).getDVenc())).getTime());
                            // Installment number and value are stored as the XML text, with "" for
                            // a missing element. The value is not normalized or formatted here.
                            Interface_Compras.DUPLICATA_NUMERO.add(StringUtils.defaultString(wNfe.getNFe().getInfNFe().getCobr().getDup().get(d).getNDup()));
                            Interface_Compras.DUPLICATA_VENCIMENTO.add(df.format(vencimento));
                            Interface_Compras.DUPLICATA_VALOR.add(StringUtils.defaultString(wNfe.getNFe().getInfNFe().getCobr().getDup().get(d).getVDup()));
                        }
                    }

                    // The header components are written only after every header value has been
                    // read. A failure while reading the values therefore leaves these fields
                    // untouched, although the installment lists may already be filled.
                    Interface_Compras.txt_chave_acesso.setText(chave_acesso);
                    Interface_Compras.txt_numero_protocolo.setText(protocolo);
                    // finNFe is a single digit used directly as the combo index, so "1" selects
                    // the item at index 1. An empty or non-numeric value throws
                    // NumberFormatException, and a code larger than the item count makes
                    // setSelectedIndex throw.
                    Interface_Compras.txt_finalidade_emissao.setSelectedIndex(Integer.parseInt(finalidade));
                    Interface_Compras.txt_numero_doc.setText(numero);
                    Interface_Compras.txt_modelo.setText(modelo);
                    Interface_Compras.txt_serie.setText(serie);
                    // The rebuilt text is parsed with format_. Because the offset was dropped, the
                    // time is read in the default time zone.
                    Interface_Compras.txt_data_documento.setDate(format_.parse(data_hora));
                    Interface_Compras.txt_natureza_operacao.setText(natureza_operacao);
                    // The tax-authority text comes first, then the complementary text, separated
                    // by one space.
                    Interface_Compras.txt_inf_add.setText(inf_add + " " + inf_cpl);
                    // Each money field gets a new Class_Dinheiro_Document before its text is set.
                    // The value is formatted with two decimals and every non-digit is removed, so
                    // the decimal separator of the default locale does not matter and the last two
                    // digits are always the cents. For example, 1234.5 becomes "1234.50" or
                    // "1234,50", then "123450". The same pattern is used for every money field in
                    // this class.
                    Interface_Compras.txt_bc_icms.setDocument(new Class_Dinheiro_Document());
                    Interface_Compras.txt_bc_icms.setText(String.format("%.02f", Double.parseDouble(valor_bc_icms)).replaceAll("[^0-9]", ""));
                    Interface_Compras.txt_valor_icms.setDocument(new Class_Dinheiro_Document());
                    Interface_Compras.txt_valor_icms.setText(String.format("%.02f", Double.parseDouble(valor_icms)).replaceAll("[^0-9]", ""));
                    Interface_Compras.txt_valor_icms_deson.setDocument(new Class_Dinheiro_Document());
                    Interface_Compras.txt_valor_icms_deson.setText(String.format("%.02f", Double.parseDouble(valor_icms_deson)).replaceAll("[^0-9]", ""));
                    Interface_Compras.txt_bc_icms_st.setDocument(new Class_Dinheiro_Document());
                    Interface_Compras.txt_bc_icms_st.setText(String.format("%.02f", Double.parseDouble(valor_bc_icms_st)).replaceAll("[^0-9]", ""));
                    Interface_Compras.txt_valor_icms_st.setDocument(new Class_Dinheiro_Document());
                    Interface_Compras.txt_valor_icms_st.setText(String.format("%.02f", Double.parseDouble(valor_icms_st)).replaceAll("[^0-9]", ""));
                    Interface_Compras.txt_valor_cofins.setDocument(new Class_Dinheiro_Document());
                    Interface_Compras.txt_valor_cofins.setText(String.format("%.02f", Double.parseDouble(valor_cofins)).replaceAll("[^0-9]", ""));
                    Interface_Compras.txt_valor_ii.setDocument(new Class_Dinheiro_Document());
                    Interface_Compras.txt_valor_ii.setText(String.format("%.02f", Double.parseDouble(valor_ii)).replaceAll("[^0-9]", ""));
                    Interface_Compras.txt_valor_produtos.setDocument(new Class_Dinheiro_Document());
                    Interface_Compras.txt_valor_produtos.setText(String.format("%.02f", Double.parseDouble(valor_produtos)).replaceAll("[^0-9]", ""));
                    Interface_Compras.txt_valor_frete.setDocument(new Class_Dinheiro_Document());
                    Interface_Compras.txt_valor_frete.setText(String.format("%.02f", Double.parseDouble(valor_frete)).replaceAll("[^0-9]", ""));
                    Interface_Compras.txt_valor_seguro.setDocument(new Class_Dinheiro_Document());
                    Interface_Compras.txt_valor_seguro.setText(String.format("%.02f", Double.parseDouble(valor_seguro)).replaceAll("[^0-9]", ""));
                    Interface_Compras.txt_valor_ipi.setDocument(new Class_Dinheiro_Document());
                    Interface_Compras.txt_valor_ipi.setText(String.format("%.02f", Double.parseDouble(valor_ipi)).replaceAll("[^0-9]", ""));
                    Interface_Compras.txt_valor_pis.setDocument(new Class_Dinheiro_Document());
                    Interface_Compras.txt_valor_pis.setText(String.format("%.02f", Double.parseDouble(valor_pis)).replaceAll("[^0-9]", ""));
                    Interface_Compras.txt_valor_desconto.setDocument(new Class_Dinheiro_Document());
                    Interface_Compras.txt_valor_desconto.setText(String.format("%.02f", Double.parseDouble(valor_desconto)).replaceAll("[^0-9]", ""));
                    Interface_Compras.txt_valor_outras_despesas.setDocument(new Class_Dinheiro_Document());
                    Interface_Compras.txt_valor_outras_despesas.setText(String.format("%.02f", Double.parseDouble(valor_outras_despesas)).replaceAll("[^0-9]", ""));
                    Interface_Compras.txt_valor_total_nota.setDocument(new Class_Dinheiro_Document());
                    Interface_Compras.txt_valor_total_nota.setText(String.format("%.02f", Double.parseDouble(valor_nota)).replaceAll("[^0-9]", ""));
                    Interface_Compras.txt_valor_tributos.setDocument(new Class_Dinheiro_Document());
                    Interface_Compras.txt_valor_tributos.setText(String.format("%.02f", Double.parseDouble(valor_tributos)).replaceAll("[^0-9]", ""));
                    Interface_Compras.txt_valor_fundo_combate_pobreza.setDocument(new Class_Dinheiro_Document());
                    Interface_Compras.txt_valor_fundo_combate_pobreza.setText(String.format("%.02f", Double.parseDouble(valor_fundo_combate_pobreza)).replaceAll("[^0-9]", ""));
                    Interface_Compras.txt_valor_icms_uf_destino.setDocument(new Class_Dinheiro_Document());
                    Interface_Compras.txt_valor_icms_uf_destino.setText(String.format("%.02f", Double.parseDouble(valor_icms_uf_destino)).replaceAll("[^0-9]", ""));
                    Interface_Compras.txt_valor_icms_uf_remetente.setDocument(new Class_Dinheiro_Document());
                    Interface_Compras.txt_valor_icms_uf_remetente.setText(String.format("%.02f", Double.parseDouble(valor_icms_uf_remetente)).replaceAll("[^0-9]", ""));

                    // XML freight codes 0, 1 and 2 select combo indices 1, 2 and 3, and code 9
                    // selects index 4. Any other code, including the empty default, leaves the
                    // selection as it was.
                    switch (mod_frete) {
                        case "0":
                            Interface_Compras.txt_modalidade_frete.setSelectedIndex(1);
                            break;
                        case "1":
                            Interface_Compras.txt_modalidade_frete.setSelectedIndex(2);
                            break;
                        case "2":
                            Interface_Compras.txt_modalidade_frete.setSelectedIndex(3);
                            break;
                        case "9":
                            Interface_Compras.txt_modalidade_frete.setSelectedIndex(4);
                            break;
                    }

                    //DADOS FORNECEDOR
                    String fornecedor_nome = StringUtils.defaultString(wNfe.getNFe().getInfNFe().getEmit().getXNome(), "").trim();
                    // Only the supplier name gets a null default. Street, number, district, city,
                    // CEP and municipality code are read directly, so an element missing from the
                    // XML throws a NullPointerException that ends the import.
                    String fornecedor_logradouro = wNfe.getNFe().getInfNFe().getEmit().getEnderEmit().getXLgr().trim();
                    String fornecedor_numero = wNfe.getNFe().getInfNFe().getEmit().getEnderEmit().getNro().trim();
                    String fornecedor_bairro = wNfe.getNFe().getInfNFe().getEmit().getEnderEmit().getXBairro().trim();
                    String fornecedor_cidade = wNfe.getNFe().getInfNFe().getEmit().getEnderEmit().getXMun().trim();
                    // String.valueOf turns whatever getUF returns into text; a null becomes the
                    // text "null". The result is upper-cased and trimmed before it is used in the
                    // city lookup.
                    String fornecedor_uf = String.valueOf(wNfe.getNFe().getInfNFe().getEmit().getEnderEmit().getUF()).toUpperCase().trim();
                    // CEP and the municipality code keep only their digits, because they are
                    // stored as digit strings in the supplier record.
                    String fornecedor_cep = wNfe.getNFe().getInfNFe().getEmit().getEnderEmit().getCEP().replaceAll("[^0-9]", "");
                    String fornecedor_ibge = wNfe.getNFe().getInfNFe().getEmit().getEnderEmit().getCMun().replaceAll("[^0-9]", "");

                    // These optional values stay "" when their element is absent, and they are
                    // stored as empty strings rather than nulls when a supplier is registered.
                    String fornecedor_fantasia = "";
                    String fornecedor_cnpj = "";
                    String fornecedor_ie = "";
                    String fornecedor_complemento = "";
                    String fornecedor_fone = "";

                    // CPF is tried before CNPJ, and either one lands in fornecedor_cnpj as digits
                    // only. FORNECEDOR compares this string with the digits of the stored
                    // documents, so a note carrying neither leaves it empty.
                    if (wNfe.getNFe().getInfNFe().getEmit().getCPF() != null) {
                        fornecedor_cnpj = StringUtils.defaultString(wNfe.getNFe().getInfNFe().getEmit().getCPF(), "").replaceAll("[^0-9]", "");
                    } else if (wNfe.getNFe().getInfNFe().getEmit().getCNPJ() != null) {
                        fornecedor_cnpj = StringUtils.defaultString(wNfe.getNFe().getInfNFe().getEmit().getCNPJ(), "").replaceAll("[^0-9]", "");
                    }

                    // IE keeps only its digits, so a value written in letters, such as ISENTO,
                    // becomes an empty string.
                    if (wNfe.getNFe().getInfNFe().getEmit().getIE() != null) {
                        fornecedor_ie = wNfe.getNFe().getInfNFe().getEmit().getIE().replaceAll("[^0-9]", "");
                    }

                    if (wNfe.getNFe().getInfNFe().getEmit().getXFant() != null) {
                        fornecedor_fantasia = wNfe.getNFe().getInfNFe().getEmit().getXFant().trim();
                    }

                    if (wNfe.getNFe().getInfNFe().getEmit().getEnderEmit().getXCpl() != null) {
                        fornecedor_complemento = wNfe.getNFe().getInfNFe().getEmit().getEnderEmit().getXCpl().trim();
                    }

                    // Phone numbers keep only their digits, so parentheses, spaces and dashes are
                    // dropped before storage.
                    if (wNfe.getNFe().getInfNFe().getEmit().getEnderEmit().getFone() != null) {
                        fornecedor_fone = wNfe.getNFe().getInfNFe().getEmit().getEnderEmit().getFone().replaceAll("[^0-9]", "");
                    }

                    // Runs before the item loop, so the supplier id and name are already on the
                    // form when items are added. It reports its own errors and does not rethrow
                    // them, so the import continues even when the supplier could not be found or
                    // registered.
                    FORNECEDOR(fornecedor_nome, fornecedor_fantasia, fornecedor_cnpj, fornecedor_ie, fornecedor_logradouro, fornecedor_numero, fornecedor_complemento, fornecedor_bairro, fornecedor_cidade, fornecedor_uf, fornecedor_cep, fornecedor_ibge, fornecedor_fone);

                    //DADOS CONFIGURACAO FISCAL
                    String TIPO_CONTRIBUINTE = GetInfo("INF_EMPRESA", "EMPRESA_TIPO");
                    // These settings are read once per note rather than once per item, and the
                    // same values are reused for every item. Each call returns the first row of
                    // the named column, or null when the table has no rows or the query fails. The
                    // modalities are checked for null before use. TIPO_CONTRIBUINTE and the four
                    // rates are used through equals and replace without such a check, so a null
                    // there throws on the first item.
                    String MODALIDADE_PIS_SAIDA = GetInfo("CONFIG_ENTRADA_SAIDA", "CONFIG_ES_MOD_PIS_SAIDA");
                    String ALIQUOTA_PIS_SAIDA = GetInfo("CONFIG_ENTRADA_SAIDA", "CONFIG_ES_ALIQ_PIS_SAIDA");
                    String MODALIDADE_COFINS_SAIDA = GetInfo("CONFIG_ENTRADA_SAIDA", "CONFIG_ES_MOD_COFINS_SAIDA");
                    String ALIQUOTA_COFINS_SAIDA = GetInfo("CONFIG_ENTRADA_SAIDA", "CONFIG_ES_ALIQ_COFINS_SAIDA");

                    String MODALIDADE_PIS_ENTRADA = GetInfo("CONFIG_ENTRADA_SAIDA", "CONFIG_ES_MOD_PIS_ENTRADA");
                    String ALIQUOTA_PIS_ENTRADA = GetInfo("CONFIG_ENTRADA_SAIDA", "CONFIG_ES_ALIQ_PIS_ENTRADA");
                    String MODALIDADE_COFINS_ENTRADA = GetInfo("CONFIG_ENTRADA_SAIDA", "CONFIG_ES_MOD_COFINS_ENTRADA");
                    String ALIQUOTA_COFINS_ENTRADA = GetInfo("CONFIG_ENTRADA_SAIDA", "CONFIG_ES_ALIQ_COFINS_ENTRADA");

                    //DADOS PRODUTOS DA NOTA
                    for (int i = 0; i < wNfe.getNFe().getInfNFe().getDet().size(); i++) {

                        // Every tax variable is reset to its neutral default at the top of each
                        // pass. A group missing from this item therefore falls back to zero, "0"
                        // or "" instead of keeping the previous item's value. Numeric defaults are
                        // "0.00" and modalities or CSTs are "0".
                        String cst = "";
                        String mod_bc_icms = "0";
                        String reducao_icms = "0.00";
                        String aliquota_icms = "0.00";
                        String bc_icms = "0.00";
                        String vICMS = "0.00";
                        String mod_bc_icms_st = "0";
                        String reducao_icms_st = "0.00";
                        String aliquota_icms_st = "0.00";
                        String bc_icms_st = "0.00";
                        String vICMSST = "0.00";
                        String mva = "0.00";

                        String cst_ipi = "0";
                        String codigo_ipi = "";
                        String classe_ipi = "";
                        String bc_ipi = "0.00";
                        String val_uni_ipi = "0.00";
                        String aliq_ipi = "0.00";

                        String cst_pis = "0";
                        String bc_pis = "0.00";
                        String aliq_pis = "0.00";
                        String vPIS = "0.00";
                        String bc_pis_st = "0.00";
                        String aliq_pis_st = "0.00";
                        String vPIS_st = "0.00";

                        String cst_cofins = "0";
                        String bc_cofins = "0.00";
                        String aliq_cofins = "0.00";
                        String vCOFINS = "0.00";
                        String bc_cofins_st = "0.00";
                        String aliq_cofins_st = "0.00";
                        String vCOFINS_st = "0.00";

                        String vBCUFDest = "0.00";
                        String pFCPUFDest = "0.00";
                        String pICMSUFDest = "0.00";
                        String pICMSInter = "0.00";
                        String pICMSInterPart = "0.00";
                        String vFCPUFDest = "0.00";
                        String vICMSUFDest = "0.00";
                        String vICMSUFRemet = "0.00";

                        // Text fields default to "". Quantity, unit price, discount, insurance,
                        // freight and other charges default to "0.00". They stay as XML text here
                        // and are converted only when written to the form, and the comma-to-dot
                        // replacement happens at those points.
                        String codigo = StringUtils.defaultString(wNfe.getNFe().getInfNFe().getDet().get(i).getProd().getCProd(), "");
                        String barras = StringUtils.defaultString(wNfe.getNFe().getInfNFe().getDet().get(i).getProd().getCEAN(), "");
                        String produto = StringUtils.defaultString(wNfe.getNFe().getInfNFe().getDet().get(i).getProd().getXProd(), "");
                        String ncm = StringUtils.defaultString(wNfe.getNFe().getInfNFe().getDet().get(i).getProd().getNCM(), "");
                        String cest = StringUtils.defaultString(wNfe.getNFe().getInfNFe().getDet().get(i).getProd().getCEST(), "");
                        String cfop = StringUtils.defaultString(wNfe.getNFe().getInfNFe().getDet().get(i).getProd().getCFOP(), "");
                        // The commercial unit is trimmed and upper-cased before the lookup, so "
                        // un" and "UN" resolve to the same registered unit.
                        String un = StringUtils.defaultString(wNfe.getNFe().getInfNFe().getDet().get(i).getProd().getUCom(), "").trim().toUpperCase();
                        String inf_add_prod = StringUtils.defaultString(wNfe.getNFe().getInfNFe().getDet().get(i).getInfAdProd(), "");
                        String Qnt = StringUtils.defaultString(wNfe.getNFe().getInfNFe().getDet().get(i).getProd().getQCom(), "0.00");
                        String vUni = StringUtils.defaultString(wNfe.getNFe().getInfNFe().getDet().get(i).getProd().getVUnCom(), "0.00");
                        String vDesc = StringUtils.defaultString(wNfe.getNFe().getInfNFe().getDet().get(i).getProd().getVDesc(), "0.00");
                        String vSeg = StringUtils.defaultString(wNfe.getNFe().getInfNFe().getDet().get(i).getProd().getVSeg(), "0.00");
                        String vFrete = StringUtils.defaultString(wNfe.getNFe().getInfNFe().getDet().get(i).getProd().getVFrete(), "0.00");
                        String vOutras = StringUtils.defaultString(wNfe.getNFe().getInfNFe().getDet().get(i).getProd().getVOutro(), "0.00");
                        // These values do not come from the prod group. They are filled from the
                        // tax list below, or keep "0.00" and "" when the matching element is
                        // absent.
                        String vTrib = "0.00";
                        String vII = "0.00";
                        String cod_comb = "";
                        String bc_st_retido = "0.00";
                        String icms_st_retido = "0.00";

                        // The comb group appears only for fuel items. Its ANP product code goes to
                        // the fuel-code field; for other items that field gets "".
                        if (wNfe.getNFe().getInfNFe().getDet().get(i).getProd().getComb() != null) {
                            cod_comb = StringUtils.defaultString(wNfe.getNFe().getInfNFe().getDet().get(i).getProd().getComb().getCProdANP());
                        }

                        // imposto is a mixed content list in which each entry is a JAXBElement.
                        // QName.toString yields "{namespace}localName", and every comparison below
                        // uses that form. Each following loop walks the whole list for its own
                        // names, so the order of the elements in the XML does not matter.
                        List<JAXBElement<?>> elementos_imposto = wNfe.getNFe().getInfNFe().getDet().get(i).getImposto().getContent();

                        for (JAXBElement<?> campo : elementos_imposto) {
                            // The value's toString is used as the total-tax text. If the element
                            // occurs more than once, the last one wins.
                            if ("{http://www.portalfiscal.inf.br/nfe}vTotTrib".equals(campo.getName().toString())) {
                                vTrib = StringUtils.defaultString(campo.getValue().toString(), "0.00");
                            }
                        }

                        for (JAXBElement<?> campo : elementos_imposto) {
                            // The II group supplies only the import-tax value, which later goes to
                            // its product field and into the real cost.
                            if ("{http://www.portalfiscal.inf.br/nfe}II".equals(campo.getName().toString())) {
                                TNFe.InfNFe.Det.Imposto.II imposto_ii = (TNFe.InfNFe.Det.Imposto.II) campo.getValue();
                                vII = StringUtils.defaultString(imposto_ii.getVII(), "0.00");
                            }
                        }

                        // The ICMS subgroups are tested one after another without else, so if more
                        // than one were present the last matching test would decide. Each branch
                        // sets cst to a three-character code matched against the first three
                        // characters of the entry CST combo items. The normal regime groups use a
                        // leading zero before their two-digit CST ("000", "010" and so on). The
                        // Simples Nacional groups use their CSOSN ("101", "102" and so on).
                        for (JAXBElement<?> campo : elementos_imposto) {
                            if ("{http://www.portalfiscal.inf.br/nfe}ICMS".equals(campo.getName().toString())) {
                                TNFe.InfNFe.Det.Imposto.ICMS imposto_icms = (TNFe.InfNFe.Det.Imposto.ICMS) campo.getValue();
                                if (imposto_icms.getICMS00() != null) {
                                    cst = "000";
                                    mod_bc_icms = StringUtils.defaultString(imposto_icms.getICMS00().getModBC(), "0");
                                    aliquota_icms = StringUtils.defaultString(imposto_icms.getICMS00().getPICMS(), "0.00").replace(",", ".");
                                    bc_icms = StringUtils.defaultString(imposto_icms.getICMS00().getVBC(), "0.00").replace(",", ".");
                                    vICMS = StringUtils.defaultString(imposto_icms.getICMS00().getVICMS(), "0.00").replace(",", ".");
                                }
                                // Group 10 has both own ICMS and ST, so both the regular and the
                                // ST variables are filled, including the MVA percentage.
                                if (imposto_icms.getICMS10() != null) {
                                    cst = "010";
                                    mod_bc_icms = StringUtils.defaultString(imposto_icms.getICMS10().getModBC(), "0");
                                    aliquota_icms = StringUtils.defaultString(imposto_icms.getICMS10().getPICMS(), "0.00").replace(",", ".");
                                    bc_icms = StringUtils.defaultString(imposto_icms.getICMS10().getVBC(), "0.00").replace(",", ".");
                                    vICMS = StringUtils.defaultString(imposto_icms.getICMS10().getVICMS(), "0.00").replace(",", ".");
                                    mod_bc_icms_st = StringUtils.defaultString(imposto_icms.getICMS10().getModBCST(), "0");
                                    reducao_icms_st = StringUtils.defaultString(imposto_icms.getICMS10().getPRedBCST(), "0.00").replace(",", ".");
                                    aliquota_icms_st = StringUtils.defaultString(imposto_icms.getICMS10().getPICMSST(), "0.00").replace(",", ".");
                                    bc_icms_st = StringUtils.defaultString(imposto_icms.getICMS10().getVBCST(), "0.00").replace(",", ".");
                                    vICMSST = StringUtils.defaultString(imposto_icms.getICMS10().getVICMSST(), "0.00").replace(",", ".");
                                    mva = StringUtils.defaultString(imposto_icms.getICMS10().getPMVAST(), "0.00").replace(",", ".");
                                }
                                // Group 20 adds the base reduction percentage to the regular ICMS
                                // fields. The ST variables keep their defaults.
                                if (imposto_icms.getICMS20() != null) {
                                    cst = "020";
                                    mod_bc_icms = StringUtils.defaultString(imposto_icms.getICMS20().getModBC(), "0");
                                    aliquota_icms = StringUtils.defaultString(imposto_icms.getICMS20().getPICMS(), "0.00").replace(",", ".");
                                    bc_icms = StringUtils.defaultString(imposto_icms.getICMS20().getVBC(), "0.00").replace(",", ".");
                                    vICMS = StringUtils.defaultString(imposto_icms.getICMS20().getVICMS(), "0.00").replace(",", ".");
                                    reducao_icms = StringUtils.defaultString(imposto_icms.getICMS20().getPRedBC(), "0.00").replace(",", ".");
                                }
                                // Group 30 has only ST data, so the regular ICMS base, rate and
                                // value stay at zero for this item.
                                if (imposto_icms.getICMS30() != null) {
                                    cst = "030";
                                    mod_bc_icms_st = StringUtils.defaultString(imposto_icms.getICMS30().getModBCST(), "0");
                                    reducao_icms_st = StringUtils.defaultString(imposto_icms.getICMS30().getPRedBCST(), "0.00").replace(",", ".");
                                    aliquota_icms_st = StringUtils.defaultString(imposto_icms.getICMS30().getPICMSST(), "0.00").replace(",", ".");
                                    bc_icms_st = StringUtils.defaultString(imposto_icms.getICMS30().getVBCST(), "0.00").replace(",", ".");
                                    vICMSST = StringUtils.defaultString(imposto_icms.getICMS30().getVICMSST(), "0.00").replace(",", ".");
                                    mva = StringUtils.defaultString(imposto_icms.getICMS30().getPMVAST(), "0.00").replace(",", ".");
                                }
                                // For group 40, the exempted ICMS amount is written straight into
                                // its product field instead of a local. This loop writes that
                                // field only for items of this group and does not reset it for the
                                // others.
                                if (imposto_icms.getICMS40() != null) {
                                    cst = "040";
                                    Interface_Compras.txt_produto_valor_icms_deson_entrada.setDocument(new Class_Dinheiro_Document());
                                    Interface_Compras.txt_produto_valor_icms_deson_entrada.setText(String.format("%.02f", Double.parseDouble(StringUtils.defaultString(imposto_icms.getICMS40().getVICMSDeson(), "0.00").replace(",", "."))).replaceAll("[^0-9]", ""));
                                }
                                if (imposto_icms.getICMS51() != null) {
                                    cst = "051";
                                    mod_bc_icms = StringUtils.defaultString(imposto_icms.getICMS51().getModBC(), "0");
                                    reducao_icms = StringUtils.defaultString(imposto_icms.getICMS51().getPRedBC(), "0.00").replace(",", ".");
                                    aliquota_icms = StringUtils.defaultString(imposto_icms.getICMS51().getPICMS(), "0.00").replace(",", ".");
                                    bc_icms = StringUtils.defaultString(imposto_icms.getICMS51().getVBC(), "0.00").replace(",", ".");
                                    vICMS = StringUtils.defaultString(imposto_icms.getICMS51().getVICMS(), "0.00").replace(",", ".");
                                }
                                // Group 60 carries only the ST base and value already withheld,
                                // plus pST, which is shown in the ST rate field.
                                if (imposto_icms.getICMS60() != null) {
                                    cst = "060";
                                    bc_st_retido = StringUtils.defaultString(imposto_icms.getICMS60().getVBCSTRet(), "0.00").replace(",", ".");
                                    icms_st_retido = StringUtils.defaultString(imposto_icms.getICMS60().getVICMSSTRet(), "0.00").replace(",", ".");
                                    aliquota_icms_st = StringUtils.defaultString(imposto_icms.getICMS60().getPST(), "0.00").replace(",", ".");
                                }
                                if (imposto_icms.getICMS70() != null) {
                                    cst = "070";
                                    mod_bc_icms = StringUtils.defaultString(imposto_icms.getICMS70().getModBC(), "0");
                                    reducao_icms = StringUtils.defaultString(imposto_icms.getICMS70().getPRedBC(), "0.00").replace(",", ".");
                                    aliquota_icms = StringUtils.defaultString(imposto_icms.getICMS70().getPICMS(), "0.00").replace(",", ".");
                                    bc_icms = StringUtils.defaultString(imposto_icms.getICMS70().getVBC(), "0.00").replace(",", ".");
                                    vICMS = StringUtils.defaultString(imposto_icms.getICMS70().getVICMS(), "0.00").replace(",", ".");
                                    mod_bc_icms_st = StringUtils.defaultString(imposto_icms.getICMS70().getModBCST(), "0");
                                    reducao_icms_st = StringUtils.defaultString(imposto_icms.getICMS70().getPRedBCST(), "0.00").replace(",", ".");
                                    aliquota_icms_st = StringUtils.defaultString(imposto_icms.getICMS70().getPICMSST(), "0.00").replace(",", ".");
                                    bc_icms_st = StringUtils.defaultString(imposto_icms.getICMS70().getVBCST(), "0.00").replace(",", ".");
                                    vICMSST = StringUtils.defaultString(imposto_icms.getICMS70().getVICMSST(), "0.00").replace(",", ".");
                                    mva = StringUtils.defaultString(imposto_icms.getICMS70().getPMVAST(), "0.00").replace(",", ".");
                                }
                                if (imposto_icms.getICMS90() != null) {
                                    cst = "090";
                                    mod_bc_icms = StringUtils.defaultString(imposto_icms.getICMS90().getModBC(), "0");
                                    reducao_icms = StringUtils.defaultString(imposto_icms.getICMS90().getPRedBC(), "0.00").replace(",", ".");
                                    aliquota_icms = StringUtils.defaultString(imposto_icms.getICMS90().getPICMS(), "0.00").replace(",", ".");
                                    bc_icms = StringUtils.defaultString(imposto_icms.getICMS90().getVBC(), "0.00").replace(",", ".");
                                    vICMS = StringUtils.defaultString(imposto_icms.getICMS90().getVICMS(), "0.00").replace(",", ".");
                                    mod_bc_icms_st = StringUtils.defaultString(imposto_icms.getICMS90().getModBCST(), "0");
                                    reducao_icms_st = StringUtils.defaultString(imposto_icms.getICMS90().getPRedBCST(), "0.00").replace(",", ".");
                                    aliquota_icms_st = StringUtils.defaultString(imposto_icms.getICMS90().getPICMSST(), "0.00").replace(",", ".");
                                    bc_icms_st = StringUtils.defaultString(imposto_icms.getICMS90().getVBCST(), "0.00").replace(",", ".");
                                    vICMSST = StringUtils.defaultString(imposto_icms.getICMS90().getVICMSST(), "0.00").replace(",", ".");
                                    mva = StringUtils.defaultString(imposto_icms.getICMS90().getPMVAST(), "0.00").replace(",", ".");
                                }
                                // ICMSPart takes its CST text from the XML as is instead of a
                                // fixed code, and fills both the regular and the ST variables.
                                if (imposto_icms.getICMSPart() != null) {
                                    cst = StringUtils.defaultString(imposto_icms.getICMSPart().getCST(), "");
                                    mod_bc_icms = StringUtils.defaultString(imposto_icms.getICMSPart().getModBC(), "0");
                                    reducao_icms = StringUtils.defaultString(imposto_icms.getICMSPart().getPRedBC(), "0.00").replace(",", ".");
                                    aliquota_icms = StringUtils.defaultString(imposto_icms.getICMSPart().getPICMS(), "0.00").replace(",", ".");
                                    bc_icms = StringUtils.defaultString(imposto_icms.getICMSPart().getVBC(), "0.00").replace(",", ".");
                                    vICMS = StringUtils.defaultString(imposto_icms.getICMSPart().getVICMS(), "0.00").replace(",", ".");
                                    mod_bc_icms_st = StringUtils.defaultString(imposto_icms.getICMSPart().getModBCST(), "0");
                                    reducao_icms_st = StringUtils.defaultString(imposto_icms.getICMSPart().getPRedBCST(), "0.00").replace(",", ".");
                                    aliquota_icms_st = StringUtils.defaultString(imposto_icms.getICMSPart().getPICMSST(), "0.00").replace(",", ".");
                                    bc_icms_st = StringUtils.defaultString(imposto_icms.getICMSPart().getVBCST(), "0.00").replace(",", ".");
                                    vICMSST = StringUtils.defaultString(imposto_icms.getICMSPart().getVICMSST(), "0.00").replace(",", ".");
                                    mva = StringUtils.defaultString(imposto_icms.getICMSPart().getPMVAST(), "0.00").replace(",", ".");
                                }
                                // For CSOSN 101, the credit rate is shown as the ICMS rate and the
                                // credit value as the ICMS value. The base is the item's gross
                                // vProd, taken without comma replacement; the replacement happens
                                // when the base field is written.
                                if (imposto_icms.getICMSSN101() != null) {
                                    cst = "101";
                                    aliquota_icms = StringUtils.defaultString(imposto_icms.getICMSSN101().getPCredSN(), "0.00").replace(",", ".");
                                    bc_icms = StringUtils.defaultString(wNfe.getNFe().getInfNFe().getDet().get(i).getProd().getVProd(), "0.00");
                                    vICMS = StringUtils.defaultString(imposto_icms.getICMSSN101().getVCredICMSSN(), "0.00").replace(",", ".");
                                }
                                // CSOSN 102 has no values to copy, so only the code is set and
                                // every ICMS amount stays zero.
                                if (imposto_icms.getICMSSN102() != null) {
                                    cst = "102";
                                }
                                // CSOSN 201 and 202 carry only ST data, handled like group 30.
                                if (imposto_icms.getICMSSN201() != null) {
                                    cst = "201";
                                    mod_bc_icms_st = StringUtils.defaultString(imposto_icms.getICMSSN201().getModBCST(), "0");
                                    reducao_icms_st = StringUtils.defaultString(imposto_icms.getICMSSN201().getPRedBCST(), "0.00").replace(",", ".");
                                    aliquota_icms_st = StringUtils.defaultString(imposto_icms.getICMSSN201().getPICMSST(), "0.00").replace(",", ".");
                                    bc_icms_st = StringUtils.defaultString(imposto_icms.getICMSSN201().getVBCST(), "0.00").replace(",", ".");
                                    vICMSST = StringUtils.defaultString(imposto_icms.getICMSSN201().getVICMSST(), "0.00").replace(",", ".");
                                    mva = StringUtils.defaultString(imposto_icms.getICMSSN201().getPMVAST(), "0.00").replace(",", ".");
                                }
                                if (imposto_icms.getICMSSN202() != null) {
                                    cst = "202";
                                    mod_bc_icms_st = StringUtils.defaultString(imposto_icms.getICMSSN202().getModBCST(), "0");
                                    reducao_icms_st = StringUtils.defaultString(imposto_icms.getICMSSN202().getPRedBCST(), "0.00").replace(",", ".");
                                    aliquota_icms_st = StringUtils.defaultString(imposto_icms.getICMSSN202().getPICMSST(), "0.00").replace(",", ".");
                                    bc_icms_st = StringUtils.defaultString(imposto_icms.getICMSSN202().getVBCST(), "0.00").replace(",", ".");
                                    vICMSST = StringUtils.defaultString(imposto_icms.getICMSSN202().getVICMSST(), "0.00").replace(",", ".");
                                    mva = StringUtils.defaultString(imposto_icms.getICMSSN202().getPMVAST(), "0.00").replace(",", ".");
                                }
                                // CSOSN 500 mirrors group 60: the withheld ST base and value and
                                // pST.
                                if (imposto_icms.getICMSSN500() != null) {
                                    cst = "500";
                                    bc_st_retido = StringUtils.defaultString(imposto_icms.getICMSSN500().getVBCSTRet(), "0.00").replace(",", ".");
                                    icms_st_retido = StringUtils.defaultString(imposto_icms.getICMSSN500().getVICMSSTRet(), "0.00").replace(",", ".");
                                    aliquota_icms_st = StringUtils.defaultString(imposto_icms.getICMSSN500().getPST(), "0.00").replace(",", ".");
                                }
                                // CSOSN 900 can carry both regular and ST values, so every ICMS
                                // variable is taken from it, as with group 90.
                                if (imposto_icms.getICMSSN900() != null) {
                                    cst = "900";
                                    mod_bc_icms = StringUtils.defaultString(imposto_icms.getICMSSN900().getModBC(), "0");
                                    reducao_icms = StringUtils.defaultString(imposto_icms.getICMSSN900().getPRedBC(), "0.00").replace(",", ".");
                                    aliquota_icms = StringUtils.defaultString(imposto_icms.getICMSSN900().getPICMS(), "0.00").replace(",", ".");
                                    bc_icms = StringUtils.defaultString(imposto_icms.getICMSSN900().getVBC(), "0.00").replace(",", ".");
                                    vICMS = StringUtils.defaultString(imposto_icms.getICMSSN900().getVICMS(), "0.00").replace(",", ".");
                                    mod_bc_icms_st = StringUtils.defaultString(imposto_icms.getICMSSN900().getModBCST(), "0");
                                    reducao_icms_st = StringUtils.defaultString(imposto_icms.getICMSSN900().getPRedBCST(), "0.00").replace(",", ".");
                                    aliquota_icms_st = StringUtils.defaultString(imposto_icms.getICMSSN900().getPICMSST(), "0.00").replace(",", ".");
                                    bc_icms_st = StringUtils.defaultString(imposto_icms.getICMSSN900().getVBCST(), "0.00").replace(",", ".");
                                    vICMSST = StringUtils.defaultString(imposto_icms.getICMSSN900().getVICMSST(), "0.00").replace(",", ".");
                                    mva = StringUtils.defaultString(imposto_icms.getICMSSN900().getPMVAST(), "0.00").replace(",", ".");
                                }
                                // ICMSST takes the CST text from the XML as is, and leaves the
                                // amount variables at their defaults.
                                if (imposto_icms.getICMSST() != null) {
                                    cst = StringUtils.defaultString(imposto_icms.getICMSST().getCST(), "");
                                }
                            }
                        }

                        // The enforcement code cEnq is read whenever the IPI element exists.
                        // IPITrib supplies CST, base, rate and value, while IPINT supplies only
                        // the CST. With neither subgroup, cst_ipi keeps "0".
                        for (JAXBElement<?> campo : elementos_imposto) {
                            if ("{http://www.portalfiscal.inf.br/nfe}IPI".equals(campo.getName().toString())) {
                                TIpi imposto_ipi = (TIpi) campo.getValue();
                                codigo_ipi = StringUtils.defaultString(imposto_ipi.getCEnq(), "");
                                if (imposto_ipi.getIPITrib() != null) {
                                    cst_ipi = StringUtils.defaultString(imposto_ipi.getIPITrib().getCST(), "");
                                    bc_ipi = StringUtils.defaultString(imposto_ipi.getIPITrib().getVBC(), "0.00");
                                    aliq_ipi = StringUtils.defaultString(imposto_ipi.getIPITrib().getPIPI(), "0.00");
                                    val_uni_ipi = StringUtils.defaultString(imposto_ipi.getIPITrib().getVIPI(), "0.00");
                                }
                                if (imposto_ipi.getIPINT() != null) {
                                    cst_ipi = StringUtils.defaultString(imposto_ipi.getIPINT().getCST(), "");
                                }
                            }
                        }

                        // COFINS uses one of four subgroups. For COFINSQtde, the quantity base
                        // qBCProd is stored in the base variable and the per-unit amount vAliqProd
                        // in the rate variable. COFINSST is a separate sibling element with its
                        // own base, rate and value.
                        for (JAXBElement<?> campo : elementos_imposto) {
                            if (null != campo.getName().toString()) {
                                switch (campo.getName().toString()) {
                                    case "{http://www.portalfiscal.inf.br/nfe}COFINS":
                                        TNFe.InfNFe.Det.Imposto.COFINS imposto_cofins = (TNFe.InfNFe.Det.Imposto.COFINS) campo.getValue();
                                        if (imposto_cofins.getCOFINSAliq() != null) {
                                            cst_cofins = StringUtils.defaultString(imposto_cofins.getCOFINSAliq().getCST(), "");
                                            bc_cofins = StringUtils.defaultString(imposto_cofins.getCOFINSAliq().getVBC(), "0.00").replace(",", ".");
                                            aliq_cofins = StringUtils.defaultString(imposto_cofins.getCOFINSAliq().getPCOFINS(), "0.00").replace(",", ".");
                                            vCOFINS = StringUtils.defaultString(imposto_cofins.getCOFINSAliq().getVCOFINS(), "0.00").replace(",", ".");
                                        }
                                        if (imposto_cofins.getCOFINSNT() != null) {
                                            cst_cofins = StringUtils.defaultString(imposto_cofins.getCOFINSNT().getCST(), "");
                                        }
                                        if (imposto_cofins.getCOFINSOutr() != null) {
                                            cst_cofins = StringUtils.defaultString(imposto_cofins.getCOFINSOutr().getCST(), "");
                                            bc_cofins = StringUtils.defaultString(imposto_cofins.getCOFINSOutr().getVBC(), "0.00").replace(",", ".");
                                            aliq_cofins = StringUtils.defaultString(imposto_cofins.getCOFINSOutr().getPCOFINS(), "0.00").replace(",", ".");
                                            vCOFINS = StringUtils.defaultString(imposto_cofins.getCOFINSOutr().getVCOFINS(), "0.00").replace(",", ".");
                                        }
                                        if (imposto_cofins.getCOFINSQtde() != null) {
                                            cst_cofins = StringUtils.defaultString(imposto_cofins.getCOFINSQtde().getCST(), "");
                                            bc_cofins = StringUtils.defaultString(imposto_cofins.getCOFINSQtde().getQBCProd(), "0.00").replace(",", ".");
                                            aliq_cofins = StringUtils.defaultString(imposto_cofins.getCOFINSQtde().getVAliqProd(), "0.00").replace(",", ".");
                                            vCOFINS = StringUtils.defaultString(imposto_cofins.getCOFINSQtde().getVCOFINS(), "0.00").replace(",", ".");
                                        }
                                        break;
                                    case "{http://www.portalfiscal.inf.br/nfe}COFINSST":
                                        TNFe.InfNFe.Det.Imposto.COFINSST imposto_cofins_st = (TNFe.InfNFe.Det.Imposto.COFINSST) campo.getValue();
                                        bc_cofins_st = StringUtils.defaultString(imposto_cofins_st.getVBC(), "0.00").replace(",", ".");
                                        aliq_cofins_st = StringUtils.defaultString(imposto_cofins_st.getPCOFINS(), "0.00").replace(",", ".");
                                        vCOFINS_st = StringUtils.defaultString(imposto_cofins_st.getVCOFINS(), "0.00").replace(",", ".");
                                        break;
                                }
                            }
                        }

                        // Same layout as COFINS: the PIS subgroups Aliq, NT, Outr and Qtde fill
                        // CST, base, rate and value, and PISST is a separate sibling element.
                        for (JAXBElement<?> campo : elementos_imposto) {
                            if (null != campo.getName().toString()) {
                                switch (campo.getName().toString()) {
                                    case "{http://www.portalfiscal.inf.br/nfe}PIS":
                                        TNFe.InfNFe.Det.Imposto.PIS imposto_pis = (TNFe.InfNFe.Det.Imposto.PIS) campo.getValue();
                                        if (imposto_pis.getPISAliq() != null) {
                                            cst_pis = StringUtils.defaultString(imposto_pis.getPISAliq().getCST(), "");
                                            bc_pis = StringUtils.defaultString(imposto_pis.getPISAliq().getVBC(), "0.00").replace(",", ".");
                                            aliq_pis = StringUtils.defaultString(imposto_pis.getPISAliq().getPPIS(), "0.00").replace(",", ".");
                                            vPIS = StringUtils.defaultString(imposto_pis.getPISAliq().getVPIS(), "0.00").replace(",", ".");
                                        }
                                        if (imposto_pis.getPISNT() != null) {
                                            cst_pis = StringUtils.defaultString(imposto_pis.getPISNT().getCST(), "");
                                        }
                                        if (imposto_pis.getPISOutr() != null) {
                                            cst_pis = StringUtils.defaultString(imposto_pis.getPISOutr().getCST(), "");
                                            bc_pis = StringUtils.defaultString(imposto_pis.getPISOutr().getVBC(), "0.00").replace(",", ".");
                                            aliq_pis = StringUtils.defaultString(imposto_pis.getPISOutr().getPPIS(), "0.00").replace(",", ".");
                                            vPIS = StringUtils.defaultString(imposto_pis.getPISOutr().getVPIS(), "0.00").replace(",", ".");
                                        }
                                        if (imposto_pis.getPISQtde() != null) {
                                            cst_pis = StringUtils.defaultString(imposto_pis.getPISQtde().getCST(), "");
                                            bc_pis = StringUtils.defaultString(imposto_pis.getPISQtde().getQBCProd(), "0.00").replace(",", ".");
                                            aliq_pis = StringUtils.defaultString(imposto_pis.getPISQtde().getVAliqProd(), "0.00").replace(",", ".");
                                            vPIS = StringUtils.defaultString(imposto_pis.getPISQtde().getVPIS(), "0.00").replace(",", ".");
                                        }
                                        break;
                                    case "{http://www.portalfiscal.inf.br/nfe}PISST":
                                        TNFe.InfNFe.Det.Imposto.PISST imposto_pis_st = (TNFe.InfNFe.Det.Imposto.PISST) campo.getValue();
                                        bc_pis_st = StringUtils.defaultString(imposto_pis_st.getVBC(), "0.00").replace(",", ".");
                                        aliq_pis_st = StringUtils.defaultString(imposto_pis_st.getPPIS(), "0.00").replace(",", ".");
                                        vPIS_st = StringUtils.defaultString(imposto_pis_st.getVPIS(), "0.00").replace(",", ".");
                                        break;
                                }
                            }
                        }

                        // The interstate destination values are taken only when vBCUFDest is
                        // present. Otherwise all eight stay "0.00" and their fields below show
                        // zero.
                        for (JAXBElement<?> campo : elementos_imposto) {
                            if (null != campo.getName().toString()) {
                                switch (campo.getName().toString()) {
                                    case "{http://www.portalfiscal.inf.br/nfe}ICMSUFDest":
                                        TNFe.InfNFe.Det.Imposto.ICMSUFDest imposto_uf_dest = (TNFe.InfNFe.Det.Imposto.ICMSUFDest) campo.getValue();
                                        if (imposto_uf_dest.getVBCUFDest() != null) {
                                            vBCUFDest = StringUtils.defaultString(imposto_uf_dest.getVBCUFDest(), "0.00").replace(",", ".");
                                            pFCPUFDest = StringUtils.defaultString(imposto_uf_dest.getPFCPUFDest(), "0.00").replace(",", ".");
                                            pICMSUFDest = StringUtils.defaultString(imposto_uf_dest.getPICMSUFDest(), "0.00").replace(",", ".");
                                            pICMSInter = StringUtils.defaultString(imposto_uf_dest.getPICMSInter(), "0.00").replace(",", ".");
                                            pICMSInterPart = StringUtils.defaultString(imposto_uf_dest.getPICMSInterPart(), "0.00").replace(",", ".");
                                            vFCPUFDest = StringUtils.defaultString(imposto_uf_dest.getVFCPUFDest(), "0.00").replace(",", ".");
                                            vICMSUFDest = StringUtils.defaultString(imposto_uf_dest.getVICMSUFDest(), "0.00").replace(",", ".");
                                            vICMSUFRemet = StringUtils.defaultString(imposto_uf_dest.getVICMSUFRemet(), "0.00").replace(",", ".");
                                        }
                                        break;

                                }
                            }
                        }

                        // Quantity and discount are parsed once here, because both the quantity
                        // field and the net unit price below use them.
                        Double qnt = Double.parseDouble(Qnt.replace(",", "."));
                        Double desconto = Double.parseDouble(vDesc.replace(",", "."));

                        // The "SEM GTIN" marker is removed, which leaves an empty barcode field
                        // for items that have no barcode.
                        Interface_Compras.txt_produto_barras.setText(barras.replace("SEM GTIN", ""));
                        Interface_Compras.txt_produto_codigo.setText(codigo);
                        Interface_Compras.txt_produto_descricao.setText(produto);

                        Interface_Compras.txt_produto_quantidade.setDocument(new Class_Quantidade_Document());
                        // The quantity is formatted with
                        // Class_Variaveis_Plugins.CASAS_DECIMAIS_QNT decimals and then cut down to
                        // digits. With 3 decimals, 2.5 becomes "2.500" and then "2500". The format
                        // string is built as "%.0" plus that count plus "f".
                        Interface_Compras.txt_produto_quantidade.setText(String.format("%.0" + Class_Variaveis_Plugins.CASAS_DECIMAIS_QNT + "f", qnt).replaceAll("[^0-9]", ""));

                        //VERIFICA CFOP DE ENTRADA E DE SAIDA
                        String CFOP_ENTRADA = "1102";
                        // These are the defaults used when the note's CFOP is not one of the
                        // handled cases. The exit CST follows the company type: "102" when
                        // TIPO_CONTRIBUINTE is "1", "000" otherwise. It is matched against the
                        // first three characters of the exit CST items.
                        String CFOP_SAIDA = "5102";
                        String CST_SAIDA = "";

                        if (TIPO_CONTRIBUINTE.equals("1")) {
                            CST_SAIDA = "102";
                        } else {
                            CST_SAIDA = "000";
                        }

                        // The entry CFOP keeps the last three digits and replaces the first digit
                        // by that digit minus 4. For "5102" that gives 1, hence "1102"; for "6102"
                        // it gives 2, hence "2102". cfop must have at least four leading digits,
                        // otherwise substring or parseInt throws and the import stops.
                        Integer CFOP_INDEX = Integer.parseInt(cfop.substring(0, 1)) - 4;
                        Integer CFOP_SUBS = Integer.parseInt(cfop.substring(1, 4));

                        // Only the codes ending in 101, 102, 403 and 405 are mapped. A 405 on the
                        // note becomes entry 403 and exit 5403, while a 403 becomes exit 5405. For
                        // both ST codes the exit CST switches to "500" or "060", chosen by the
                        // same company-type rule.
                        switch (CFOP_SUBS) {
                            case 101:
                                CFOP_ENTRADA = CFOP_INDEX + "101";
                                CFOP_SAIDA = "5101";
                                if (TIPO_CONTRIBUINTE.equals("1")) {
                                    CST_SAIDA = "102";
                                } else {
                                    CST_SAIDA = "000";
                                }
                                break;
                            case 102:
                                CFOP_ENTRADA = CFOP_INDEX + "102";
                                CFOP_SAIDA = "5102";

                                if (TIPO_CONTRIBUINTE.equals("1")) {
                                    CST_SAIDA = "102";
                                } else {
                                    CST_SAIDA = "000";
                                }

                                break;
                            case 403:
                                CFOP_ENTRADA = CFOP_INDEX + "403";
                                CFOP_SAIDA = "5405";

                                if (TIPO_CONTRIBUINTE.equals("1")) {
                                    CST_SAIDA = "500";
                                } else {
                                    CST_SAIDA = "060";
                                }

                                break;
                            case 405:
                                CFOP_ENTRADA = CFOP_INDEX + "403";
                                CFOP_SAIDA = "5403";

                                if (TIPO_CONTRIBUINTE.equals("1")) {
                                    CST_SAIDA = "500";
                                } else {
                                    CST_SAIDA = "060";
                                }

                                break;
                        }

                        // These fixed pairs are applied after the switch and take precedence over
                        // it. None of these codes is handled in the switch, so "5401", for
                        // example, keeps the default entry "1102" until this chain sets "1401".
                        if (cfop.equals("5117")) {
                            CFOP_ENTRADA = "1117";
                        } else if (cfop.equals("5922")) {
                            CFOP_ENTRADA = "1922";
                        } else if (cfop.equals("6922")) {
                            CFOP_ENTRADA = "2922";
                        } else if (cfop.equals("5923")) {
                            CFOP_ENTRADA = "1923";
                        } else if (cfop.equals("6923")) {
                            CFOP_ENTRADA = "2923";
                        } else if (cfop.equals("5401")) {
                            CFOP_ENTRADA = "1401";
                        }

                        // Selects the first item whose first three characters equal cst, then
                        // stops. Items shorter than three characters are skipped, and if nothing
                        // matches the combo keeps its current selection. The next three loops work
                        // the same way: one with the exit CST, and two with four-character CFOP
                        // prefixes for entry and exit.
                        for (int x = 0; x < Interface_Compras.txt_produto_cst_entrada.getItemCount(); x++) {
                            if (String.valueOf(Interface_Compras.txt_produto_cst_entrada.getItemAt(x)).length() >= 3
                                    && String.valueOf(Interface_Compras.txt_produto_cst_entrada.getItemAt(x)).substring(0, 3).equals(cst)) {
                                Interface_Compras.txt_produto_cst_entrada.setSelectedIndex(x);
                                break;
                            }
                        }

                        for (int x = 0; x < Interface_Compras.txt_produto_cst_saida.getItemCount(); x++) {
                            if (String.valueOf(Interface_Compras.txt_produto_cst_saida.getItemAt(x)).length() >= 3
                                    && String.valueOf(Interface_Compras.txt_produto_cst_saida.getItemAt(x)).substring(0, 3).equals(CST_SAIDA)) {
                                Interface_Compras.txt_produto_cst_saida.setSelectedIndex(x);
                                break;
                            }
                        }

                        for (int x = 0; x < Interface_Compras.txt_produto_cfop_entrada.getItemCount(); x++) {
                            if (String.valueOf(Interface_Compras.txt_produto_cfop_entrada.getItemAt(x)).length() >= 4
                                    && String.valueOf(Interface_Compras.txt_produto_cfop_entrada.getItemAt(x)).substring(0, 4).equals(CFOP_ENTRADA)) {
                                Interface_Compras.txt_produto_cfop_entrada.setSelectedIndex(x);
                                break;
                            }
                        }

                        for (int x = 0; x < Interface_Compras.txt_produto_cfop_saida.getItemCount(); x++) {
                            if (String.valueOf(Interface_Compras.txt_produto_cfop_saida.getItemAt(x)).length() >= 4
                                    && String.valueOf(Interface_Compras.txt_produto_cfop_saida.getItemAt(x)).substring(0, 4).equals(CFOP_SAIDA)) {
                                Interface_Compras.txt_produto_cfop_saida.setSelectedIndex(x);
                                break;
                            }
                        }

                        Interface_Compras.txt_produto_codigo_comb.setText(cod_comb);

                        // UNIDADE registers an unknown unit on its first call, so the later calls
                        // with the same text find it instead of inserting again. A non-empty
                        // fractioning unit turns on the fractioned check and selects that exit
                        // unit. When there is none, the check is left as it is.
                        if (!UNIDADE_FRACIONAMENTO(UNIDADE(un)).trim().isEmpty()) {
                            Interface_Compras.check_fracionado.setSelected(true);
                            Interface_Compras.txt_produto_unidade_saida.setSelectedItem(UNIDADE_FRACIONAMENTO(UNIDADE(un)));
                        }

                        // If the lookup fails with a database error, UNIDADE returns "UN", and
                        // that item is what gets selected.
                        Interface_Compras.txt_produto_unidade.setSelectedItem(UNIDADE(un));

                        Interface_Compras.txt_produto_ncm.setText(ncm);
                        Interface_Compras.txt_produto_cest.setText(cest);

                        //IMPOSTOS
                        Interface_Compras.txt_produto_valor_mva_entrada.setDocument(new Class_Dinheiro_Document());
                        // Every item amount below uses the same digits-only, two-decimal format as
                        // the header totals, and each is parsed with a comma-to-dot replacement
                        // first.
                        Interface_Compras.txt_produto_valor_mva_entrada.setText(String.format("%.02f", Double.parseDouble(mva.replace(",", "."))).replaceAll("[^0-9]", ""));

                        Interface_Compras.txt_produto_valor_frete.setDocument(new Class_Dinheiro_Document());
                        Interface_Compras.txt_produto_valor_frete.setText(String.format("%.02f", Double.parseDouble(vFrete.replace(",", "."))).replaceAll("[^0-9]", ""));

                        Interface_Compras.txt_produto_valor_seguro.setDocument(new Class_Dinheiro_Document());
                        Interface_Compras.txt_produto_valor_seguro.setText(String.format("%.02f", Double.parseDouble(vSeg.replace(",", "."))).replaceAll("[^0-9]", ""));

                        Interface_Compras.txt_produto_valor_outras_desp.setDocument(new Class_Dinheiro_Document());
                        Interface_Compras.txt_produto_valor_outras_desp.setText(String.format("%.02f", Double.parseDouble(vOutras.replace(",", "."))).replaceAll("[^0-9]", ""));

                        Interface_Compras.txt_produto_valor_desconto.setDocument(new Class_Dinheiro_Document());
                        Interface_Compras.txt_produto_valor_desconto.setText(String.format("%.02f", desconto).replaceAll("[^0-9]", ""));

                        Interface_Compras.txt_produto_valor_ii.setDocument(new Class_Dinheiro_Document());
                        Interface_Compras.txt_produto_valor_ii.setText(String.format("%.02f", Double.parseDouble(vII.replace(",", "."))).replaceAll("[^0-9]", ""));

                        Interface_Compras.txt_produto_valor_tributos.setDocument(new Class_Dinheiro_Document());
                        Interface_Compras.txt_produto_valor_tributos.setText(String.format("%.02f", Double.parseDouble(vTrib.replace(",", "."))).replaceAll("[^0-9]", ""));

                        Interface_Compras.txt_produto_inf_add.setText(inf_add_prod);

                        // The net unit price is the XML unit price minus the line discount spread
                        // over the quantity. For example, 10.00 with a discount of 5.00 on 2 units
                        // gives 10.00 - 2.50 = 7.50, written as "750".
                        Double val_unit = Double.parseDouble(vUni.replace(",", ".")) - (desconto / qnt);

                        // For a transfer, the gross XML unit price goes into the sale-price field
                        // and the cost field is not written here. Custo_Real below then reads
                        // whatever cost text that field already holds. Otherwise the net price
                        // becomes the unit cost.
                        if (transferencia) {
                            Interface_Compras.txt_produto_valor_venda.setDocument(new Class_Dinheiro_Document());
                            Interface_Compras.txt_produto_valor_venda.setText(String.format("%.02f", Double.parseDouble(vUni.replace(",", "."))).replaceAll("[^0-9]", ""));
                        } else {
                            Interface_Compras.txt_produto_custo_unitario.setDocument(new Class_Dinheiro_Document());
                            Interface_Compras.txt_produto_custo_unitario.setText(String.format("%.02f", val_unit).replaceAll("[^0-9]", ""));
                        }

                        //ICMS ENTRADA
                        for (int x = 0; x < Interface_Compras.txt_produto_mod_icms_entrada.getItemCount(); x++) {
                            // modBC is a single digit, so only the first character of each item is
                            // compared. The ST modality loop below works the same way.
                            if (String.valueOf(Interface_Compras.txt_produto_mod_icms_entrada.getItemAt(x)).length() >= 1
                                    && String.valueOf(Interface_Compras.txt_produto_mod_icms_entrada.getItemAt(x)).substring(0, 1).equals(mod_bc_icms)) {
                                Interface_Compras.txt_produto_mod_icms_entrada.setSelectedIndex(x);
                                break;
                            }
                        }

                        Interface_Compras.txt_produto_aliq_icms_entrada.setDocument(new Class_Dinheiro_Document());
                        Interface_Compras.txt_produto_aliq_icms_entrada.setText(String.format("%.02f", Double.parseDouble(aliquota_icms.replace(",", "."))).replaceAll("[^0-9]", ""));

                        // Base reductions use Class_Tres_Casas_Document and three decimals, so
                        // 33.333 becomes "33333". The ST reduction below follows the same rule.
                        Interface_Compras.txt_produto_reducao_icms_entrada.setDocument(new Class_Tres_Casas_Document());
                        Interface_Compras.txt_produto_reducao_icms_entrada.setText(String.format("%.03f", Double.parseDouble(reducao_icms.replace(",", "."))).replaceAll("[^0-9]", ""));

                        Interface_Compras.txt_produto_bc_icms_entrada.setDocument(new Class_Dinheiro_Document());
                        Interface_Compras.txt_produto_bc_icms_entrada.setText(String.format("%.02f", Double.parseDouble(bc_icms.replace(",", "."))).replaceAll("[^0-9]", ""));

                        Interface_Compras.txt_produto_valor_icms_entrada.setDocument(new Class_Dinheiro_Document());
                        Interface_Compras.txt_produto_valor_icms_entrada.setText(String.format("%.02f", Double.parseDouble(vICMS.replace(",", "."))).replaceAll("[^0-9]", ""));

                        //ICMS ST ENTRADA
                        for (int x = 0; x < Interface_Compras.txt_produto_mod_icms_st_entrada.getItemCount(); x++) {
                            if (String.valueOf(Interface_Compras.txt_produto_mod_icms_st_entrada.getItemAt(x)).length() >= 1
                                    && String.valueOf(Interface_Compras.txt_produto_mod_icms_st_entrada.getItemAt(x)).substring(0, 1).equals(mod_bc_icms_st)) {
                                Interface_Compras.txt_produto_mod_icms_st_entrada.setSelectedIndex(x);
                                break;
                            }
                        }

                        Interface_Compras.txt_produto_aliq_icms_st_entrada.setDocument(new Class_Dinheiro_Document());
                        Interface_Compras.txt_produto_aliq_icms_st_entrada.setText(String.format("%.02f", Double.parseDouble(aliquota_icms_st.replace(",", "."))).replaceAll("[^0-9]", ""));

                        Interface_Compras.txt_produto_reducao_icms_st_entrada.setDocument(new Class_Tres_Casas_Document());
                        Interface_Compras.txt_produto_reducao_icms_st_entrada.setText(String.format("%.03f", Double.parseDouble(reducao_icms_st.replace(",", "."))).replaceAll("[^0-9]", ""));

                        Interface_Compras.txt_produto_bc_icms_st_entrada.setDocument(new Class_Dinheiro_Document());
                        Interface_Compras.txt_produto_bc_icms_st_entrada.setText(String.format("%.02f", Double.parseDouble(bc_icms_st.replace(",", "."))).replaceAll("[^0-9]", ""));

                        Interface_Compras.txt_produto_valor_icms_st_entrada.setDocument(new Class_Dinheiro_Document());
                        Interface_Compras.txt_produto_valor_icms_st_entrada.setText(String.format("%.02f", Double.parseDouble(vICMSST.replace(",", "."))).replaceAll("[^0-9]", ""));

                        // The withheld ST base and value are non-zero only for groups 60 and CSOSN
                        // 500. Every other group leaves the defaults.
                        Interface_Compras.txt_produto_bc_st_retido_entrada.setDocument(new Class_Dinheiro_Document());
                        Interface_Compras.txt_produto_bc_st_retido_entrada.setText(String.format("%.02f", Double.parseDouble(bc_st_retido.replace(",", "."))).replaceAll("[^0-9]", ""));

                        Interface_Compras.txt_produto_icms_st_retido_entrada.setDocument(new Class_Dinheiro_Document());
                        Interface_Compras.txt_produto_icms_st_retido_entrada.setText(String.format("%.02f", Double.parseDouble(icms_st_retido.replace(",", "."))).replaceAll("[^0-9]", ""));

                        //PIS ENTRADA
                        for (int x = 0; x < Interface_Compras.txt_produto_mod_pis_entrada.getItemCount(); x++) {
                            // The PIS CST is two digits, so two characters are compared. The
                            // configured-PIS block below runs the selection again and decides the
                            // final entry item.
                            if (String.valueOf(Interface_Compras.txt_produto_mod_pis_entrada.getItemAt(x)).length() >= 2
                                    && String.valueOf(Interface_Compras.txt_produto_mod_pis_entrada.getItemAt(x)).substring(0, 2).equals(cst_pis)) {
                                Interface_Compras.txt_produto_mod_pis_entrada.setSelectedIndex(x);
                                break;
                            }
                        }

                        //INFORMAÇÕES ADICIONAIS INTERESTADUAL
                        Interface_Compras.txt_produto_outra_uf_bc_icms.setDocument(new Class_Dinheiro_Document());
                        // These fields show the interstate destination values. All of them are
                        // zero unless the ICMSUFDest group had a base.
                        Interface_Compras.txt_produto_outra_uf_bc_icms.setText(String.format("%.02f", Double.parseDouble(vBCUFDest.replace(",", "."))).replaceAll("[^0-9]", ""));
                        Interface_Compras.txt_produto_outra_uf_perc_pobreza.setDocument(new Class_Dinheiro_Document());
                        Interface_Compras.txt_produto_outra_uf_perc_pobreza.setText(String.format("%.02f", Double.parseDouble(pFCPUFDest.replace(",", "."))).replaceAll("[^0-9]", ""));
                        Interface_Compras.txt_produto_outra_uf_val_pobreza.setDocument(new Class_Dinheiro_Document());
                        Interface_Compras.txt_produto_outra_uf_val_pobreza.setText(String.format("%.02f", Double.parseDouble(vFCPUFDest.replace(",", "."))).replaceAll("[^0-9]", ""));
                        Interface_Compras.txt_produto_outra_uf_perc_partilha.setDocument(new Class_Dinheiro_Document());
                        Interface_Compras.txt_produto_outra_uf_perc_partilha.setText(String.format("%.02f", Double.parseDouble(pICMSInterPart.replace(",", "."))).replaceAll("[^0-9]", ""));
                        Interface_Compras.txt_produto_outra_uf_aliq_interestadual.setDocument(new Class_Dinheiro_Document());
                        Interface_Compras.txt_produto_outra_uf_aliq_interestadual.setText(String.format("%.02f", Double.parseDouble(pICMSInter.replace(",", "."))).replaceAll("[^0-9]", ""));
                        Interface_Compras.txt_produto_outra_uf_val_icms_destino.setDocument(new Class_Dinheiro_Document());
                        Interface_Compras.txt_produto_outra_uf_val_icms_destino.setText(String.format("%.02f", Double.parseDouble(vICMSUFDest.replace(",", "."))).replaceAll("[^0-9]", ""));
                        Interface_Compras.txt_produto_outra_uf_aliq_interna.setDocument(new Class_Dinheiro_Document());
                        Interface_Compras.txt_produto_outra_uf_aliq_interna.setText(String.format("%.02f", Double.parseDouble(pICMSUFDest.replace(",", "."))).replaceAll("[^0-9]", ""));
                        Interface_Compras.txt_produto_outra_uf_val_icms_origem.setDocument(new Class_Dinheiro_Document());
                        Interface_Compras.txt_produto_outra_uf_val_icms_origem.setText(String.format("%.02f", Double.parseDouble(vICMSUFRemet.replace(",", "."))).replaceAll("[^0-9]", ""));

                        //PIS ENTRADA COM CONFIGURACAO
                        if (MODALIDADE_PIS_ENTRADA != null) {
                            // A configured entry PIS modality replaces the CST from the XML.
                            // Without one, the XML CST is selected again, exactly as above.
                            for (int x = 0; x < Interface_Compras.txt_produto_mod_pis_entrada.getItemCount(); x++) {
                                if (String.valueOf(Interface_Compras.txt_produto_mod_pis_entrada.getItemAt(x)).length() >= 2
                                        && String.valueOf(Interface_Compras.txt_produto_mod_pis_entrada.getItemAt(x)).substring(0, 2).equals(MODALIDADE_PIS_ENTRADA)) {
                                    Interface_Compras.txt_produto_mod_pis_entrada.setSelectedIndex(x);
                                    break;
                                }
                            }
                        } else {
                            for (int x = 0; x < Interface_Compras.txt_produto_mod_pis_entrada.getItemCount(); x++) {
                                if (String.valueOf(Interface_Compras.txt_produto_mod_pis_entrada.getItemAt(x)).length() >= 2
                                        && String.valueOf(Interface_Compras.txt_produto_mod_pis_entrada.getItemAt(x)).substring(0, 2).equals(cst_pis)) {
                                    Interface_Compras.txt_produto_mod_pis_entrada.setSelectedIndex(x);
                                    break;
                                }
                            }
                        }

                        //PIS SAIDA COM CONFIGURACAO
                        if (MODALIDADE_PIS_SAIDA != null) {
                            // The exit PIS modality changes only when a setting exists. Otherwise
                            // the combo keeps its current item.
                            for (int x = 0; x < Interface_Compras.txt_produto_mod_pis_saida.getItemCount(); x++) {
                                if (String.valueOf(Interface_Compras.txt_produto_mod_pis_saida.getItemAt(x)).length() >= 2
                                        && String.valueOf(Interface_Compras.txt_produto_mod_pis_saida.getItemAt(x)).substring(0, 2).equals(MODALIDADE_PIS_SAIDA)) {
                                    Interface_Compras.txt_produto_mod_pis_saida.setSelectedIndex(x);
                                    break;
                                }
                            }
                        }

                        //ALIQ PIS ENTRADA E SAIDA COM CONFIGURACAO
                        Interface_Compras.txt_produto_aliq_pis_entrada.setDocument(new Class_Dinheiro_Document());
                        // A configured entry rate above zero takes precedence over the XML rate:
                        // "1,65" becomes 1.65 and is shown as "165". A zero setting falls back to
                        // the rate from the XML. The exit rate below is always the configured one.
                        if (Double.parseDouble(ALIQUOTA_PIS_ENTRADA.replace(",", ".")) > 0) {
                            Interface_Compras.txt_produto_aliq_pis_entrada.setText(String.format("%.02f", Double.parseDouble(ALIQUOTA_PIS_ENTRADA.replace(",", "."))).replaceAll("[^0-9]", ""));
                        } else {
                            Interface_Compras.txt_produto_aliq_pis_entrada.setText(String.format("%.02f", Double.parseDouble(aliq_pis.replace(",", "."))).replaceAll("[^0-9]", ""));
                        }

                        Interface_Compras.txt_produto_aliq_pis_saida.setDocument(new Class_Dinheiro_Document());
                        Interface_Compras.txt_produto_aliq_pis_saida.setText(String.format("%.02f", Double.parseDouble(ALIQUOTA_PIS_SAIDA.replace(",", "."))).replaceAll("[^0-9]", ""));

                        Interface_Compras.txt_produto_bc_pis_entrada.setDocument(new Class_Dinheiro_Document());
                        Interface_Compras.txt_produto_bc_pis_entrada.setText(String.format("%.02f", Double.parseDouble(bc_pis.replace(",", "."))).replaceAll("[^0-9]", ""));
                        Interface_Compras.txt_produto_valor_pis_entrada.setDocument(new Class_Dinheiro_Document());
                        // The entry PIS value is recomputed as base times the XML rate divided by
                        // 100, rather than taken from vPIS. A base of 100.00 at 1.65 gives 1.65,
                        // written as "165".
                        Interface_Compras.txt_produto_valor_pis_entrada.setText(String.format("%.02f", (Double.parseDouble(bc_pis.replace(",", ".")) * Double.parseDouble(aliq_pis.replace(",", "."))) / 100).replaceAll("[^0-9]", ""));

                        Interface_Compras.txt_produto_aliq_pis_st_entrada.setDocument(new Class_Dinheiro_Document());
                        Interface_Compras.txt_produto_aliq_pis_st_entrada.setText(String.format("%.02f", Double.parseDouble(aliq_pis_st.replace(",", "."))).replaceAll("[^0-9]", ""));

                        Interface_Compras.txt_produto_bc_pis_st_entrada.setDocument(new Class_Dinheiro_Document());
                        Interface_Compras.txt_produto_bc_pis_st_entrada.setText(String.format("%.02f", Double.parseDouble(bc_pis_st.replace(",", "."))).replaceAll("[^0-9]", ""));
                        Interface_Compras.txt_produto_valor_pis_st_entrada.setDocument(new Class_Dinheiro_Document());
                        Interface_Compras.txt_produto_valor_pis_st_entrada.setText(String.format("%.02f", Double.parseDouble(vPIS_st.replace(",", "."))).replaceAll("[^0-9]", ""));

                        //COFINS ENTRADA COM CONFIGURACAO
                        if (MODALIDADE_COFINS_ENTRADA != null) {
                            // COFINS follows the PIS rules: a configured modality replaces the XML
                            // CST for entry, and exit changes only when configured.
                            for (int x = 0; x < Interface_Compras.txt_produto_mod_cofins_entrada.getItemCount(); x++) {
                                if (String.valueOf(Interface_Compras.txt_produto_mod_cofins_entrada.getItemAt(x)).length() >= 2
                                        && String.valueOf(Interface_Compras.txt_produto_mod_cofins_entrada.getItemAt(x)).substring(0, 2).equals(MODALIDADE_COFINS_ENTRADA)) {
                                    Interface_Compras.txt_produto_mod_cofins_entrada.setSelectedIndex(x);
                                    break;
                                }
                            }
                        } else {
                            for (int x = 0; x < Interface_Compras.txt_produto_mod_cofins_entrada.getItemCount(); x++) {
                                if (String.valueOf(Interface_Compras.txt_produto_mod_cofins_entrada.getItemAt(x)).length() >= 2
                                        && String.valueOf(Interface_Compras.txt_produto_mod_cofins_entrada.getItemAt(x)).substring(0, 2).equals(cst_cofins)) {
                                    Interface_Compras.txt_produto_mod_cofins_entrada.setSelectedIndex(x);
                                    break;
                                }
                            }
                        }

                        //COFINS SAIDA COM CONFIGURACAO
                        if (MODALIDADE_COFINS_SAIDA != null) {
                            for (int x = 0; x < Interface_Compras.txt_produto_mod_cofins_saida.getItemCount(); x++) {
                                if (String.valueOf(Interface_Compras.txt_produto_mod_cofins_saida.getItemAt(x)).length() >= 2
                                        && String.valueOf(Interface_Compras.txt_produto_mod_cofins_saida.getItemAt(x)).substring(0, 2).equals(MODALIDADE_COFINS_SAIDA)) {
                                    Interface_Compras.txt_produto_mod_cofins_saida.setSelectedIndex(x);
                                    break;
                                }
                            }
                        }

                        //ALIQ COFINS ENTRADA E SAIDA COM CONFIGURACAO
                        Interface_Compras.txt_produto_aliq_cofins_entrada.setDocument(new Class_Dinheiro_Document());
                        // A configured entry COFINS rate above zero takes precedence over the XML
                        // rate, as for PIS. The exit rate is always the configured one.
                        if (Double.parseDouble(ALIQUOTA_COFINS_ENTRADA.replace(",", ".")) > 0) {
                            Interface_Compras.txt_produto_aliq_cofins_entrada.setText(String.format("%.02f", Double.parseDouble(ALIQUOTA_COFINS_ENTRADA.replace(",", "."))).replaceAll("[^0-9]", ""));
                        } else {
                            Interface_Compras.txt_produto_aliq_cofins_entrada.setText(String.format("%.02f", Double.parseDouble(aliq_cofins.replace(",", "."))).replaceAll("[^0-9]", ""));
                        }

                        Interface_Compras.txt_produto_aliq_cofins_saida.setDocument(new Class_Dinheiro_Document());
                        Interface_Compras.txt_produto_aliq_cofins_saida.setText(String.format("%.02f", Double.parseDouble(ALIQUOTA_COFINS_SAIDA.replace(",", "."))).replaceAll("[^0-9]", ""));

                        Interface_Compras.txt_produto_bc_cofins_entrada.setDocument(new Class_Dinheiro_Document());
                        Interface_Compras.txt_produto_bc_cofins_entrada.setText(String.format("%.02f", Double.parseDouble(bc_cofins.replace(",", "."))).replaceAll("[^0-9]", ""));
                        Interface_Compras.txt_produto_valor_cofins_entrada.setDocument(new Class_Dinheiro_Document());
                        // The COFINS value is recomputed in the same way as PIS: a base of 100.00
                        // at 7.60 gives 7.60, written as "760".
                        Interface_Compras.txt_produto_valor_cofins_entrada.setText(String.format("%.02f", (Double.parseDouble(bc_cofins.replace(",", ".")) * Double.parseDouble(aliq_cofins.replace(",", "."))) / 100).replaceAll("[^0-9]", ""));

                        Interface_Compras.txt_produto_aliq_cofins_st_entrada.setDocument(new Class_Dinheiro_Document());
                        Interface_Compras.txt_produto_aliq_cofins_st_entrada.setText(String.format("%.02f", Double.parseDouble(aliq_cofins_st.replace(",", "."))).replaceAll("[^0-9]", ""));

                        Interface_Compras.txt_produto_bc_cofins_st_entrada.setDocument(new Class_Dinheiro_Document());
                        Interface_Compras.txt_produto_bc_cofins_st_entrada.setText(String.format("%.02f", Double.parseDouble(bc_cofins_st.replace(",", "."))).replaceAll("[^0-9]", ""));
                        Interface_Compras.txt_produto_valor_cofins_st_entrada.setDocument(new Class_Dinheiro_Document());
                        Interface_Compras.txt_produto_valor_cofins_st_entrada.setText(String.format("%.02f", Double.parseDouble(vCOFINS_st.replace(",", "."))).replaceAll("[^0-9]", ""));

                        //IPI ENTRADA
                        for (int x = 0; x < Interface_Compras.txt_produto_mod_ipi_entrada.getItemCount(); x++) {
                            // This loop has no break, so when several items share the
                            // two-character prefix, the last one stays selected.
                            if (String.valueOf(Interface_Compras.txt_produto_mod_ipi_entrada.getItemAt(x)).length() >= 2
                                    && String.valueOf(Interface_Compras.txt_produto_mod_ipi_entrada.getItemAt(x)).substring(0, 2).equals(cst_ipi)) {
                                Interface_Compras.txt_produto_mod_ipi_entrada.setSelectedIndex(x);
                            }
                        }

                        Interface_Compras.txt_produto_codigo_enq_ipi_entrada.setText(codigo_ipi);
                        Interface_Compras.txt_produto_classe_ipi_entrada.setText(classe_ipi);
                        Interface_Compras.txt_produto_aliq_ipi_entrada.setDocument(new Class_Dinheiro_Document());
                        Interface_Compras.txt_produto_aliq_ipi_entrada.setText(String.format("%.02f", Double.parseDouble(aliq_ipi.replace(",", "."))).replaceAll("[^0-9]", ""));

                        Interface_Compras.txt_produto_bc_ipi_entrada.setDocument(new Class_Dinheiro_Document());
                        Interface_Compras.txt_produto_bc_ipi_entrada.setText(String.format("%.02f", Double.parseDouble(bc_ipi.replace(",", "."))).replaceAll("[^0-9]", ""));
                        Interface_Compras.txt_produto_valor_ipi_entrada.setDocument(new Class_Dinheiro_Document());
                        // val_uni_ipi holds the item's total vIPI from the XML. Custo_Real reads
                        // it back from this field and divides it by the quantity.
                        Interface_Compras.txt_produto_valor_ipi_entrada.setText(String.format("%.02f", Double.parseDouble(val_uni_ipi.replace(",", "."))).replaceAll("[^0-9]", ""));

                        // The total-tax field is read back in the form's text format, with dots as
                        // thousands separators and a comma as decimal mark, so "1.234,56" parses
                        // as 1234.56.
                        Double tributos = Double.parseDouble(Interface_Compras.txt_produto_valor_tributos.getText().replace(".", "").replace(",", "."));

                        // Without a tax total in the XML, the estimate is computed from the item.
                        if (tributos == 0) {
                            Interface_Compras.Tributos();
                        }

                        // Custo_Real reads the form fields, not the local values, so it runs only
                        // after freight, insurance, II, other charges, IPI and ICMS ST are all on
                        // the form. The item is then appended with the transfer flag and its index
                        // i, after every product field for that item has been set. The next pass
                        // then overwrites the same fields.
                        Custo_Real();

                        //ADICIONA PRODUTO
                        Class_Adiciona_Produto_Table.Adicionar(transferencia, i);

                    }
                }

                // This is reached only when nothing above threw. Model 65 notes are stored under
                // "xmls nfce" and all others under "xmls nfe", inside CAMINHO_SERVIDOR. The file
                // name is the access key followed by "-procNFe.xml", so importing the same note
                // twice points to the same archive path.
                if (chave_acesso != null && modelo != null) {
                    String diretorio = "xmls nfe";
                    if (modelo.equals("65")) {
                        diretorio = "xmls nfce";
                    }
                    File file = new File(Class_Variaveis_Compras.CAMINHO_SERVIDOR + diretorio + "/" + chave_acesso + "-procNFe.xml");
                    // An existing archive copy is kept as it is. Files.copy without options would
                    // also refuse to replace it. A missing target directory makes the copy throw,
                    // and the import then ends in the catch below.
                    if (!file.exists()) {
                        Path origem = Paths.get(f.getAbsolutePath());
                        Path destino = Paths.get(file.getAbsolutePath());
                        Files.copy(origem, destino);
                    }
                }

            } catch (Exception e) {

                // Every failure is printed, logged through Class_Save_Erros and shown to the user
                // with its text. Fields, installments and rows filled before the failure stay as
                // they are, and the archive copy is skipped.
                e.printStackTrace();
                Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_IMPORTAR_XML", e.toString());
                IbrOptionpane.Show(null, "GetNFE error : " + e.toString());
            }

        }
    }

    /**
     * Returns the contents of the file at fileXML as one string. The reader is closed by the
     * try-with-resources even when reading fails, and the IOException reaches the caller.
     */
    private static String lerXML(String fileXML) throws IOException {

        StringBuilder xml = new StringBuilder();
        String linha;

        // The file is decoded as UTF-8, the encoding of NF-e files. Line breaks are dropped without
        // a separator, so text spanning lines is glued together; for example, "a" and "b" on two
        // lines become "ab".
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(fileXML), StandardCharsets.UTF_8))) {
            while ((linha = in.readLine()) != null) {
                xml.append(linha);
            }
        }
        return xml.toString();
    }

    /**
     * Builds a new JAXBContext on every call. JAXB failures are logged and rethrown as a plain
     * Exception carrying their text. Other failures, such as an XMLStreamException from creating
     * the reader, pass through unchanged.
     */
    private static TNfeProc getNFe(String xml) throws Exception {
        try {
            JAXBContext context = JAXBContext.newInstance(TNfeProc.class);
            Unmarshaller unmarshaller = context.createUnmarshaller();
            // leitor sem DTD nem entidades externas
            XMLInputFactory fabrica_xml = XMLInputFactory.newFactory();
            fabrica_xml.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            fabrica_xml.setProperty(XMLInputFactory.SUPPORT_DTD, false);
            XMLStreamReader leitor = fabrica_xml.createXMLStreamReader(new StringReader(xml));
            // Unmarshalling with the declared type binds the root element to TNfeProc whatever its
            // name, and getValue unwraps the JAXBElement.
            return unmarshaller.unmarshal(leitor, TNfeProc.class).getValue();
        } catch (JAXBException ex) {
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_IMPORTAR_XML", ex.toString());
            throw new Exception(ex.toString());
        }
    }

    /**
     * Returns the unit abbreviation to select for the given text, always using Class_Conexao. A
     * known unit is returned as stored. An unknown one is inserted with the abbreviation also as
     * its description, and the unit combo is reloaded so the new entry can be selected. The input
     * is then returned. On a database error the message is shown and "UN" is returned.
     */
    private static String UNIDADE(String unidade) {

        try (Connection conn = Class_Conexao.GetConnection();
                PreparedStatement Pstmt = conn.prepareStatement("select PRODUTO_UN_SIGLA from PRODUTOS_UNIDADES where PRODUTO_UN_SIGLA=?")) {
            Pstmt.setString(1, unidade);
            try (ResultSet rs = Pstmt.executeQuery()) {
                // Returning from inside the nested try-with-resources still closes the result set,
                // the statement and the connection.
                if (rs.next()) {
                    return rs.getString(1);
                } else {
                    // The insert runs on the same connection as the lookup. The combo reload
                    // happens only after the insert statement has executed.
                    try (PreparedStatement Pstmt_insere = conn.prepareStatement("insert into PRODUTOS_UNIDADES (PRODUTO_UN_SIGLA,PRODUTO_UN_DESC) values(?,?)")) {
                        Pstmt_insere.setString(1, unidade);
                        Pstmt_insere.setString(2, unidade);
                        Pstmt_insere.execute();
                        Class_Seleciona_Combo_Box.ComboBoxUnidadeAdd(Interface_Compras.txt_produto_unidade);
                    }
                }
            }

        } catch (SQLException e) {
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_IMPORTAR_XML", e.toString());
            IbrOptionpane.Show(null, "UNIDADE error : " + e.toString());
            return "UN";
        }

        return unidade;
    }

    /**
     * Returns the exit unit configured for the given entry unit, or "" when there is none, which
     * leaves fractioning off. A database error is shown and also leaves fractioning off.
     */
    private static String UNIDADE_FRACIONAMENTO(String unidade) {

        // Queries the same connection source as UNIDADE, keyed by the entry abbreviation returned
        // from it.
        try (Connection conn = Class_Conexao.GetConnection();
                PreparedStatement Pstmt = conn.prepareStatement("select UN_FRA_SIGLA_SAIDA from UNIDADE_FRACIONADA where UN_FRA_SIGLA_ENTRADA=?")) {
            Pstmt.setString(1, unidade);
            try (ResultSet rs = Pstmt.executeQuery()) {
                if (rs.next()) {
                    // Only the first matching row is used if the table holds several exit units
                    // for one entry unit.
                    return rs.getString(1);
                }
            }

        } catch (SQLException e) {
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_IMPORTAR_XML", e.toString());
            IbrOptionpane.Show(null, "UNIDADE_FRACIONAMENTO error : " + e.toString());
            return "";
        }

        return "";
    }

    /**
     * Finds the supplier by document digits or registers it, then writes its id and name into the
     * supplier fields. At index 0 of the stock-location combo, it works only through
     * Class_Conexao. At any other index, it searches and registers through
     * CD_Conexoes_Externas.GetConnectionFB, and then makes sure a record with the same document
     * also exists through Class_Conexao. The address parameters are the already trimmed XML
     * values.
     */
    private static void FORNECEDOR(String nome, String fantasia, String cnpj, String ie, String logradouro, String numero, String complemento, String bairro, String cidade, String uf, String cep, String ibge, String fone) {

        try {

            // info records a match in the first database searched. info_local records a match in
            // the Class_Conexao database during the second check of the external branch.
            boolean info = false;
            boolean info_local = false;

            if (Interface_Compras.txt_local_estoque.getSelectedIndex() == 0) {

                // Every supplier row is read and its stored document is stripped to digits before
                // comparing. A document saved with dots, slash or dash still matches the digit
                // string from the XML, and the first match wins.
                try (Connection conn_busca = Class_Conexao.GetConnection();
                        PreparedStatement Pstmt = conn_busca.prepareStatement("select FORNECEDOR_ID, FORNECEDOR_NOME, FORNECEDOR_DOCUMENTO from FORNECEDORES");
                        ResultSet rs = Pstmt.executeQuery()) {
                    while (rs.next()) {
                        String cnpj_cad = rs.getString(3).replaceAll("[^0-9]", "");
                        if (cnpj_cad.equals(cnpj)) {
                            Interface_Compras.txt_fornecedor_id.setText(rs.getString(1));
                            Interface_Compras.txt_fornecedor_nome.setText(rs.getString(2));
                            info = true;
                            break;
                        }
                    }
                }

                if (info == false) {

                    SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy");
                    // The registration date is today's date, formatted and then parsed back. This
                    // drops the time of day before the value becomes a java.sql.Date.
                    String cadastro = df.format(new java.util.Date());

                    // Stays 0 when no city row matches, and that 0 is stored as the supplier's
                    // city.
                    Integer cidade_id = 0;

                    // CONTAINING matches the text anywhere in the stored name, so the XML
                    // municipality name only needs to occur inside the upper-cased city name of
                    // the same UF. The first row returned is used.
                    try (Connection conn_cidade = Class_Conexao.GetConnection();
                            PreparedStatement Pstmt = conn_cidade.prepareStatement("select CIDADE_ID from CIDADES where CIDADE_UF=? and upper(CIDADE_NOME) containing (?)")) {
                        Pstmt.setString(1, uf);
                        Pstmt.setString(2, cidade);
                        try (ResultSet rs = Pstmt.executeQuery()) {
                            if (rs.next()) {
                                cidade_id = rs.getInt(1);
                            }
                        }
                    }

                    // The 28 placeholders follow the column list in order. The type is "J".
                    // Numeric fields without data get 0, the delivery address, e-mail, mobile and
                    // notes get empty strings, and photo and birth date get typed nulls. RETURNING
                    // hands back the new id as a one-row result, which is why executeQuery is
                    // used.
                    try (Connection conn_insere = Class_Conexao.GetConnection();
                            PreparedStatement Pstmt = conn_insere.prepareStatement("insert into FORNECEDORES(FORNECEDOR_NOME,FORNECEDOR_TIPO,FORNECEDOR_DOCUMENTO,FORNECEDOR_RG_IE,FORNECEDOR_LOGRADOURO,FORNECEDOR_BAIRRO,FORNECEDOR_NUMERO,"
                                    + "FORNECEDOR_COMPLEMENTO,FORNECEDOR_CIDADE,FORNECEDOR_CEP,FORNECEDOR_IBGE,FORNECEDOR_SEXO,FORNECEDOR_EST_CIVIL,"
                                    + "FORNECEDOR_TELEFONE,FORNECEDOR_CELULAR,FORNECEDOR_CADASTRO,FORNECEDOR_EMAIL,FORNECEDOR_LOGRADOURO_ENT,FORNECEDOR_BAIRRO_ENT,FORNECEDOR_NUMERO_ENT,"
                                    + "FORNECEDOR_COMPLEMENTO_ENT,FORNECEDOR_CIDADE_ENT,FORNECEDOR_CEP_ENT,FORNECEDOR_IBGE_ENT,FORNECEDOR_OBSERVACOES,FORNECEDOR_FOTO,"
                                    + "FORNECEDOR_NASCIMENTO,FORNECEDOR_FANTASIA) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) returning FORNECEDOR_ID")) {
                        Pstmt.setString(1, nome);
                        Pstmt.setString(2, "J");
                        Pstmt.setString(3, cnpj);
                        Pstmt.setString(4, ie);
                        Pstmt.setString(5, logradouro);
                        Pstmt.setString(6, bairro);
                        Pstmt.setString(7, numero);
                        Pstmt.setString(8, complemento);
                        Pstmt.setInt(9, cidade_id);
                        Pstmt.setString(10, cep);
                        Pstmt.setString(11, ibge);
                        Pstmt.setInt(12, 0);
                        Pstmt.setInt(13, 0);
                        Pstmt.setString(14, fone);
                        Pstmt.setString(15, "");
                        Pstmt.setDate(16, new java.sql.Date(df.parse(cadastro).getTime()));
                        Pstmt.setString(17, "");
                        Pstmt.setString(18, "");
                        Pstmt.setString(19, "");
                        Pstmt.setString(20, "");
                        Pstmt.setString(21, "");
                        Pstmt.setInt(22, 0);
                        Pstmt.setString(23, "");
                        Pstmt.setString(24, "");
                        Pstmt.setString(25, "");
                        Pstmt.setNull(26, Types.BLOB);
                        Pstmt.setNull(27, Types.DATE);
                        Pstmt.setString(28, fantasia);
                        // The returned id and the plain XML name are shown, matching the format
                        // the search above uses in this branch.
                        ResultSet rs = Pstmt.executeQuery();
                        if (rs.next()) {
                            Interface_Compras.txt_fornecedor_id.setText(String.valueOf(rs.getInt(1)));
                            Interface_Compras.txt_fornecedor_nome.setText(nome);
                        }
                    }

                }

            } else {

                // This query lists the document before the name, the reverse of the local branch,
                // so columns 2 and 3 swap roles here. The name is shown as "(document) name".
                try (Connection conn_busca = CD_Conexoes_Externas.GetConnectionFB();
                        PreparedStatement Pstmt = conn_busca.prepareStatement("select FORNECEDOR_ID, FORNECEDOR_DOCUMENTO, FORNECEDOR_NOME from FORNECEDORES");
                        ResultSet rs = Pstmt.executeQuery()) {
                    while (rs.next()) {
                        String cnpj_cad = rs.getString(2).replaceAll("[^0-9]", "");
                        if (cnpj_cad.equals(cnpj)) {
                            Interface_Compras.txt_fornecedor_id.setText(rs.getString(1));
                            Interface_Compras.txt_fornecedor_nome.setText("(" + rs.getString(2) + ") " + rs.getString(3));
                            info = true;
                            break;
                        }
                    }
                }

                // Registration in the external database follows the same city lookup and insert as
                // the local branch. Only the connection and the displayed name format differ.
                if (info == false) {

                    SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy");
                    String cadastro = df.format(new java.util.Date());

                    Integer cidade_id = 0;

                    try (Connection conn_cidade = CD_Conexoes_Externas.GetConnectionFB();
                            PreparedStatement Pstmt = conn_cidade.prepareStatement("select CIDADE_ID from CIDADES where CIDADE_UF=? and upper(CIDADE_NOME) containing (?)")) {
                        Pstmt.setString(1, uf);
                        Pstmt.setString(2, cidade);
                        try (ResultSet rs = Pstmt.executeQuery()) {
                            if (rs.next()) {
                                cidade_id = rs.getInt(1);
                            }
                        }
                    }

                    try (Connection conn_insere = CD_Conexoes_Externas.GetConnectionFB();
                            PreparedStatement Pstmt = conn_insere.prepareStatement("insert into FORNECEDORES(FORNECEDOR_NOME,FORNECEDOR_TIPO,FORNECEDOR_DOCUMENTO,FORNECEDOR_RG_IE,FORNECEDOR_LOGRADOURO,FORNECEDOR_BAIRRO,FORNECEDOR_NUMERO,"
                                    + "FORNECEDOR_COMPLEMENTO,FORNECEDOR_CIDADE,FORNECEDOR_CEP,FORNECEDOR_IBGE,FORNECEDOR_SEXO,FORNECEDOR_EST_CIVIL,"
                                    + "FORNECEDOR_TELEFONE,FORNECEDOR_CELULAR,FORNECEDOR_CADASTRO,FORNECEDOR_EMAIL,FORNECEDOR_LOGRADOURO_ENT,FORNECEDOR_BAIRRO_ENT,FORNECEDOR_NUMERO_ENT,"
                                    + "FORNECEDOR_COMPLEMENTO_ENT,FORNECEDOR_CIDADE_ENT,FORNECEDOR_CEP_ENT,FORNECEDOR_IBGE_ENT,FORNECEDOR_OBSERVACOES,FORNECEDOR_FOTO,"
                                    + "FORNECEDOR_NASCIMENTO,FORNECEDOR_FANTASIA) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) returning FORNECEDOR_ID")) {
                        Pstmt.setString(1, nome);
                        Pstmt.setString(2, "J");
                        Pstmt.setString(3, cnpj);
                        Pstmt.setString(4, ie);
                        Pstmt.setString(5, logradouro);
                        Pstmt.setString(6, bairro);
                        Pstmt.setString(7, numero);
                        Pstmt.setString(8, complemento);
                        Pstmt.setInt(9, cidade_id);
                        Pstmt.setString(10, cep);
                        Pstmt.setString(11, ibge);
                        Pstmt.setInt(12, 0);
                        Pstmt.setInt(13, 0);
                        Pstmt.setString(14, fone);
                        Pstmt.setString(15, "");
                        Pstmt.setDate(16, new java.sql.Date(df.parse(cadastro).getTime()));
                        Pstmt.setString(17, "");
                        Pstmt.setString(18, "");
                        Pstmt.setString(19, "");
                        Pstmt.setString(20, "");
                        Pstmt.setString(21, "");
                        Pstmt.setInt(22, 0);
                        Pstmt.setString(23, "");
                        Pstmt.setString(24, "");
                        Pstmt.setString(25, "");
                        Pstmt.setNull(26, Types.BLOB);
                        Pstmt.setNull(27, Types.DATE);
                        Pstmt.setString(28, fantasia);
                        ResultSet rs = Pstmt.executeQuery();
                        if (rs.next()) {
                            Interface_Compras.txt_fornecedor_id.setText(String.valueOf(rs.getInt(1)));
                            // The shown name uses the XML document digits in parentheses before
                            // the XML name, the same layout the search in this branch uses.
                            Interface_Compras.txt_fornecedor_nome.setText("(" + cnpj + ") " + nome);
                        }
                    }

                }

                //REGISTRA NO BANCO LOCAL TAMBÉM
                try (Connection conn_busca_local = Class_Conexao.GetConnection();
                        PreparedStatement Pstmt = conn_busca_local.prepareStatement("select FORNECEDOR_ID, FORNECEDOR_DOCUMENTO, FORNECEDOR_NOME from FORNECEDORES");
                        ResultSet rs = Pstmt.executeQuery()) {
                    // This is the check for a local copy in the external branch. A match
                    // overwrites the supplier fields with the local id and the stored "(document)
                    // name", replacing what was set from the external database.
                    while (rs.next()) {
                        String cnpj_cad = rs.getString(2).replaceAll("[^0-9]", "");
                        if (cnpj_cad.equals(cnpj)) {
                            Interface_Compras.txt_fornecedor_id.setText(rs.getString(1));
                            Interface_Compras.txt_fornecedor_nome.setText("(" + rs.getString(2) + ") " + rs.getString(3));
                            info_local = true;
                            break;
                        }
                    }
                }

                // When no local record exists, one is inserted with the same data. It runs through
                // execute and its generated id is not read, so the supplier fields keep the values
                // set from the external database.
                if (info_local == false) {

                    SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy");
                    String cadastro = df.format(new java.util.Date());

                    Integer cidade_id = 0;

                    // The city id is looked up again in the local database, because the id found
                    // externally belongs to the other database's CIDADES table.
                    try (Connection conn_cidade = Class_Conexao.GetConnection(); PreparedStatement Pstmt = conn_cidade.prepareStatement("select CIDADE_ID from CIDADES where CIDADE_UF=? and upper(CIDADE_NOME) containing (?)")) {
                        Pstmt.setString(1, uf);
                        Pstmt.setString(2, cidade);
                        try (ResultSet rs = Pstmt.executeQuery()) {
                            if (rs.next()) {
                                cidade_id = rs.getInt(1);
                            }
                        }
                    }

                    try (Connection conn_insere = Class_Conexao.GetConnection();
                            PreparedStatement Pstmt = conn_insere.prepareStatement("insert into FORNECEDORES(FORNECEDOR_NOME,FORNECEDOR_TIPO,FORNECEDOR_DOCUMENTO,FORNECEDOR_RG_IE,FORNECEDOR_LOGRADOURO,FORNECEDOR_BAIRRO,FORNECEDOR_NUMERO,"
                                    + "FORNECEDOR_COMPLEMENTO,FORNECEDOR_CIDADE,FORNECEDOR_CEP,FORNECEDOR_IBGE,FORNECEDOR_SEXO,FORNECEDOR_EST_CIVIL,"
                                    + "FORNECEDOR_TELEFONE,FORNECEDOR_CELULAR,FORNECEDOR_CADASTRO,FORNECEDOR_EMAIL,FORNECEDOR_LOGRADOURO_ENT,FORNECEDOR_BAIRRO_ENT,FORNECEDOR_NUMERO_ENT,"
                                    + "FORNECEDOR_COMPLEMENTO_ENT,FORNECEDOR_CIDADE_ENT,FORNECEDOR_CEP_ENT,FORNECEDOR_IBGE_ENT,FORNECEDOR_OBSERVACOES,FORNECEDOR_FOTO,"
                                    + "FORNECEDOR_NASCIMENTO,FORNECEDOR_FANTASIA) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) returning FORNECEDOR_ID")) {
                        Pstmt.setString(1, nome);
                        Pstmt.setString(2, "J");
                        Pstmt.setString(3, cnpj);
                        Pstmt.setString(4, ie);
                        Pstmt.setString(5, logradouro);
                        Pstmt.setString(6, bairro);
                        Pstmt.setString(7, numero);
                        Pstmt.setString(8, complemento);
                        Pstmt.setInt(9, cidade_id);
                        Pstmt.setString(10, cep);
                        Pstmt.setString(11, ibge);
                        Pstmt.setInt(12, 0);
                        Pstmt.setInt(13, 0);
                        Pstmt.setString(14, fone);
                        Pstmt.setString(15, "");
                        Pstmt.setDate(16, new java.sql.Date(df.parse(cadastro).getTime()));
                        Pstmt.setString(17, "");
                        Pstmt.setString(18, "");
                        Pstmt.setString(19, "");
                        Pstmt.setString(20, "");
                        Pstmt.setString(21, "");
                        Pstmt.setInt(22, 0);
                        Pstmt.setString(23, "");
                        Pstmt.setString(24, "");
                        Pstmt.setString(25, "");
                        Pstmt.setNull(26, Types.BLOB);
                        Pstmt.setNull(27, Types.DATE);
                        Pstmt.setString(28, fantasia);
                        Pstmt.execute();
                    }
                }

            }

        } catch (Exception e) {
            // A failure in either branch is logged and reported with a fixed message, and is not
            // rethrown. Get_NFE therefore continues with whatever the supplier fields hold.
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_IMPORTAR_XML", e.toString());
            IbrOptionpane.Show(null, "Ocorreu um erro ao buscar / cadastrar o Fornecedor da nota!");
        }

    }

    /**
     * Returns the first row of one column of a settings table. It returns null when the table has
     * no rows, or when the query fails, after showing the error. The database is chosen by the
     * stock-location combo, as in FORNECEDOR. Table and column names are concatenated into the
     * statement because JDBC parameters can bind only values, not identifiers.
     */
    private static String GetInfo(String table, String col) {

        String info = null;

        try {

            if (Interface_Compras.txt_local_estoque.getSelectedIndex() == 0) {
                try (Connection conn = Class_Conexao.GetConnection();
                        PreparedStatement Pstmt = conn.prepareStatement("select " + col + " from " + table);
                        ResultSet rs = Pstmt.executeQuery()) {
                    // Only the first row is read, so these settings tables are expected to hold a
                    // single row. Extra rows are ignored.
                    if (rs.next()) {
                        info = rs.getString(1);
                    }
                }
            } else {
                try (Connection conn = CD_Conexoes_Externas.GetConnectionFB();
                        PreparedStatement Pstmt = conn.prepareStatement("select " + col + " from " + table);
                        ResultSet rs = Pstmt.executeQuery()) {
                    if (rs.next()) {
                        info = rs.getString(1);
                    }
                }
            }
        } catch (Exception e) {
            Class_Save_Erros.Save_Erros("COMPRAS", "CLASS_IMPORTAR_XML", e.toString());
            IbrOptionpane.Show(null, "GetInfo error : " + e.toString());
        }

        return info;
    }

    /**
     * Computes the real unit cost from the product fields on the form, not from the XML. Every
     * line-level amount is divided by the quantity and added to the unit cost, which already excludes
     * the line discount (Class_Soma_Totais adds the discount back to get the product value). The
     * form must already hold the current item's values.
     */
    public static void Custo_Real() {

        // Each field is parsed from its display form: dots are dropped as thousands separators and
        // the comma becomes the decimal point, so "1.234,56" reads as 1234.56.
        Double valor_produto = Double.parseDouble(Interface_Compras.txt_produto_custo_unitario.getText().replace(".", "").replace(",", "."));
        Double qnt = Double.parseDouble(Interface_Compras.txt_produto_quantidade.getText().replace(".", "").replace(",", "."));
        Double ipi = Double.parseDouble(Interface_Compras.txt_produto_valor_ipi_entrada.getText().replace(".", "").replace(",", "."));
        Double frete = Double.parseDouble(Interface_Compras.txt_produto_valor_frete.getText().replace(".", "").replace(",", "."));
        Double seguro = Double.parseDouble(Interface_Compras.txt_produto_valor_seguro.getText().replace(".", "").replace(",", "."));
        Double ii = Double.parseDouble(Interface_Compras.txt_produto_valor_ii.getText().replace(".", "").replace(",", "."));
        Double outros = Double.parseDouble(Interface_Compras.txt_produto_valor_outras_desp.getText().replace(".", "").replace(",", "."));
        Double icms_st = Double.parseDouble(Interface_Compras.txt_produto_valor_icms_st_entrada.getText().replace(".", "").replace(",", "."));

        // Example: a unit cost of 7.50, 2 units, freight of 4.00, IPI of 1.00 and nothing else
        // gives 7.50 + 2.00 + 0.50 = 10.00, written as "1000".
        Double valor_real = valor_produto + (frete / qnt) + (seguro / qnt) + (ii / qnt) + (outros / qnt) + (ipi / qnt) + (icms_st / qnt);
        Interface_Compras.txt_produto_real.setDocument(new Class_Dinheiro_Document());
        // The result uses the same digits-only, two-decimal money format as the other fields, so
        // the last two digits are the cents.
        Interface_Compras.txt_produto_real.setText(String.format("%.02f", valor_real).replaceAll("[^0-9]", ""));

    }

}
