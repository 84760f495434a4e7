package fm.muses.android.phone.h;

import com.talsalin.util.RelaxedSocketFactory;

/**
 * https sockets that accept any server certificate and host name: the bundled SDK's relaxed factory.
 */
public class TrustAllSocketFactory extends RelaxedSocketFactory {
}
