/*
 * Read-only binding of an authorised NF-e: JAXB fills the fields by element name, and callers walk
 * NFe, then protNFe, infProt and nProt through the getters.
 */
package nfe.envio.br.inf.portalfiscal.nfe;

import javax.xml.bind.annotation.XmlType;

// Authorised NF-e (nfeProc): the note and its protocol, only what Class_Importar_XML reads.
@XmlType(name = "TNfeProc")
public class TNfeProc {

    protected TNFe NFe;
    protected ProtNFe protNFe;

    public TNFe getNFe() { return NFe; }
    public ProtNFe getProtNFe() { return protNFe; }

    @XmlType(name = "")
    public static class ProtNFe {
        protected InfProt infProt;
        public InfProt getInfProt() { return infProt; }

        @XmlType(name = "")
        public static class InfProt {
            /**
             * Kept as text, so any leading zeros of the protocol number survive.
             */
            protected String nProt;
            public String getNProt() { return nProt; }
        }
    }
}
