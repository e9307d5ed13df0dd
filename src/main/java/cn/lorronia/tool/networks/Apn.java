/*
 * Plain holder for one APN row's fields; toString prints only apn, proxy and port.
 */
package cn.lorronia.tool.networks;

public class Apn  {
    public String apn;
    public String password;
    public String username;
    public String proxy;
    public int port;
    public String type;
    public String name;
    
    
    @Override
    public String toString(){
    	return "APN [ "+ "apn="+ apn + " proxy=" +proxy+ "port = " +port +"]";
    }
    
}
