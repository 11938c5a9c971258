/*
 * Holds an item's IPI data as text: cEnq, plus a group with CST and three values or a group with
 * CST alone.
 */
package nfe.envio.br.inf.portalfiscal.nfe;

import javax.xml.bind.annotation.XmlType;

// IPI group of an item (value of the IPI entry in Imposto.getContent()).
@XmlType(name = "TIpi")
public class TIpi {

    protected String cEnq;
    /**
     * Unmarshalling sets only the group whose element is present and leaves the other null.
     * Callers test getIPITrib() and getIPINT() for null to tell which form the item used.
     */
    protected IPITrib IPITrib;
    protected IPINT IPINT;

    public String getCEnq() { return cEnq; }
    public IPITrib getIPITrib() { return IPITrib; }
    public IPINT getIPINT() { return IPINT; }

    @XmlType(name = "")
    public static class IPITrib {
        protected String CST, vBC, pIPI, vIPI;
        public String getCST() { return CST; }
        public String getVBC() { return vBC; }
        public String getPIPI() { return pIPI; }
        public String getVIPI() { return vIPI; }
    }

    @XmlType(name = "")
    public static class IPINT {
        protected String CST;
        public String getCST() { return CST; }
    }
}
