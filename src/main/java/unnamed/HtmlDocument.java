/*
 * Loads an HTML file with jsoup, rewrites attribute values by exact match and returns the
 * resulting markup. If parsing fails, the error is logged and the document stays null. After that,
 * getHtml returns null and replaceAttrValues does nothing.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class HtmlDocument
{
    private static boolean debug = false;
    private static final Logger LOG =Logger.create("XMLUtil");

    private Document document;

    public HtmlDocument(String basePath, String fileName)
    {
        try
        {
            // the second argument is the charset name
            document = Jsoup.parse(new File(basePath), fileName);
        }
        catch (IOException  e)
        {
            LOG.warn("XMLUtil", e.toString());
        }
    }


    public String getHtml()
    {
        return document != null ? document.html() : null;
    }
    
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void replaceAttrValues(String tag, String attrKey, Map replaceMapp)
    {
        if(document != null)
        {
            Elements elements = document.getElementsByTag(tag);
            if(elements != null)
            {
                for (Element element : elements)
                {
                    for (Iterator<Map.Entry<String,String>> iterator = replaceMapp.entrySet().iterator(); iterator.hasNext();)
                    {
                        Map.Entry newMapEntry = iterator.next();
                        // jsoup returns an empty string for a missing attribute, so such an
                        // element matches only an entry whose key is "".
                        String value = element.attr(attrKey);
                        
                        if (value != null)
                        {   
                            if(value!=null && value.equals(newMapEntry.getKey()))
                            {
                                element.attr(attrKey, (String) newMapEntry.getValue());
                            }
                        }  
                    }
                }
            }
        }
    }

}
