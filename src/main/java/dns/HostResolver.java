/*
 * Resolves a host with the system resolver and writes the addresses into an HTTPDNS parameter
 * object as one string. IPv4 addresses are joined with commas, then comes a semicolon, then IPv6
 * addresses joined with commas. Each family is included only if its bit is set in params.a(). Any
 * exception, such as an unknown host, is swallowed and leaves params untouched.
 */
package dns;

import com.alibaba.sdk.android.httpdns.i.e_2;
import com.alibaba.sdk.android.httpdns.i.f;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public final class HostResolver {

    public static void resolveHost(e_2 params, String host) {
        try {
            InetAddress[] rawAddresses = InetAddress.getAllByName(host);
            // An empty lookup returns without writing anything, instead of storing an empty
            // string.
            if (rawAddresses == null || rawAddresses.length <= 0) {
                return;
            }
            List<String> ipV4List = new ArrayList<>();
            List<String> ipV6List = new ArrayList<>();
            for (InetAddress rawAddress : rawAddresses) {
                if (rawAddress instanceof Inet4Address) {
                    ipV4List.add(rawAddress.getHostAddress());
                } else if (rawAddress instanceof Inet6Address) {
                    ipV6List.add(rawAddress.getHostAddress());
                }
            }
            StringBuilder sb = new StringBuilder();
            // Bit 1 requests IPv4 results, bit 2 requests IPv6 results
            int type = params.a();
            if ((type & 1) ==  1) {
                for (int i = 0; i != ipV4List.size(); ++i) {
                    sb.append(ipV4List.get(i));
                    if (i != ipV4List.size() - 1) {
                        sb.append(",");
                    }
                }
            }
            if ((type &  2) ==  2) {
                if (!ipV6List.isEmpty() && sb.length() > 0) {
                    sb.append(";");
                }
                for (int i = 0; i != ipV6List.size(); ++i) {
                    sb.append(ipV6List.get(i));
                    if (i != ipV6List.size() -1) {
                        sb.append(",");
                    }
                }
            }
            // The string is stored only when params is an f. If no requested family produced
            // addresses, an empty string is still stored.
            if (params instanceof f) {
                ((f) params).d(sb.toString());
            }
        } catch (Exception e) {
        }
    }

}
