package com.e_i.presse.webservice.user;

import com.ei.webservice.JsonWebService;
import com.ei.webservice.exceptions.XmlParserException;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

import org.xml.sax.InputSource;

/**
 * Subclasses implement only the String overload; this overload reads the whole response into
 * memory and passes it on as one string.
 */
public abstract class CitySearchParserBase<T> {
    /**
     * Parse the citySearch received from the webService.
     * @param webService The webService originely calling the parse mehtod. This should be ignored,
     *                   but allows to easily call the notification managments in case an error occured parsing
     *                   the citySearch. It should be used as following:
     *                   <pre class="brush:java">
     *                   if(error parsing citySearch){
     *                       webService.notifyErrorToListener(new XmlParserException(TheException), webService);
     *                       return null;
     *                   }
     *                   </pre>
     * @param streamForResponse A input source pointing to the response that has to be parsed.
     * @return The list of parsed object.
     */
    public List<T> parseResponse(JsonWebService webService, InputSource streamForResponse) {
        try {
            String response;
            BufferedReader reader;
            // The byte stream is used first and always decoded as UTF-8. The character stream is
            // used only when no byte stream is set.
            if (streamForResponse.getByteStream() != null) {
                BufferedInputStream bufferedInputStream = new BufferedInputStream(streamForResponse.getByteStream());
                bufferedInputStream.mark(1000000);
                reader = new BufferedReader(new InputStreamReader(bufferedInputStream, "UTF-8"));
            } else {
                reader = new BufferedReader(streamForResponse.getCharacterStream());
            }
            StringBuilder sb = new StringBuilder();
            String line;
            // readLine drops line terminators and "\n" is added back after each line. So "\r\n"
            // becomes "\n", a last line without a terminator gains one, and empty input yields "".
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
            response = sb.toString();

            return parseResponse(webService, response);
        } catch (Exception e) {
            webService.notifyErrorToListener(new XmlParserException(e), webService);
        }

        // A null result means the error has already been reported.
        return null;
    }

    /**
     * Parse the citySearch received from the webService.
     * @param webService The webService originely calling the parse mehtod. This should be ignored,
     *                   but allows to easily call the notification managments in case an error occured parsing
     *                   the citySearch. It should be used as following:
     *                   <pre class="brush:java">
     *                   if(error parsing citySearch){
     *                       webService.notifyErrorToListener(new XmlParserException(TheException), webService);
     *                       return null;
     *                   }
     *                   </pre>
     * @param response The citySearch to be parsed.
     * @return The list of parsed object.
     */
    public abstract List<T> parseResponse(JsonWebService webService, String response);
}
