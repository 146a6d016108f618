/*
 * Defines a Binder IPC contract for managing certificates and key material by alias. It has a Stub
 * that a service subclasses and a Proxy that clients use. A client gets an instance through
 * Stub.asInterface, and across processes every call goes through the Proxy. The Proxy packs the
 * arguments into a Parcel, sends them under a numbered transaction code and unpacks the reply.
 * Stub.onTransact reverses that path: it reads the arguments in the same order, calls the subclass
 * implementation and writes the result back. Both sides must agree on the descriptor string, on
 * each method's code, and on the exact order and types of the written values.
 */
package app.battery;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;

/**
 * Every method declares RemoteException because the caller may be talking to another process
 * through the Proxy; boolean results cross the boundary as an int and list results as a list of
 * strings.
 */
public interface CertInstallerService extends IInterface{

    boolean deleteCertificate(String alias, String password) throws RemoteException;
    boolean hasCertificate(String alias) throws RemoteException;
    boolean isEnabled(String alias)  throws RemoteException;
    boolean isInstalled(String alias) throws RemoteException;
    boolean isTrusted(String alias)  throws RemoteException;
    boolean installCertificate(String alias, byte[] certificate, String password)  throws RemoteException;
    boolean storeCertificate(String alias, byte[] certificate) throws RemoteException;
    boolean removeAlias(String alias)  throws RemoteException;
    byte[] exportCertificate(String alias, String password)  throws RemoteException;
    byte[] getCertificateBytes(String alias)  throws RemoteException;
    int importCertificateChain(byte[] keystore, String password, String alias)  throws RemoteException;
    int importKeyPair(byte[] keyPair, String password, String alias)  throws RemoteException;
    ArrayList listAliases() throws RemoteException;
    ArrayList listCertificates(String alias)throws RemoteException;
    int importPkcs12(byte[] keystore, String keystorePassword, String alias, String keypairPassword) throws RemoteException;

    /**
     * Server side: a concrete subclass supplies the fifteen operations plus asBinder, and the
     * Binder framework delivers incoming calls to onTransact on a binder thread.
     */
    abstract class Stub extends Binder implements CertInstallerService
    {

        public Stub()
        {
            // Registering this object under the descriptor lets queryLocalInterface find it, so a
            // caller in the same process receives the object itself rather than a Proxy and no
            // parceling takes place.
            this.attachInterface(this, "com.zalvidor.emdk.proxyframework.ICertInstallerService");
        }

        /**
         * Returns null for a null binder, the local object when the binder lives in this process
         * and already implements the interface, and otherwise a new Proxy wrapping the binder.
         */
        public static CertInstallerService asInterface(IBinder iBinder)
        {
            if(iBinder == null)
                return null;
            IInterface iInterface = iBinder.queryLocalInterface("com.zalvidor.emdk.proxyframework.ICertInstallerService");
            // The instanceof check keeps a local object registered under the same descriptor but
            // of another type from being cast; such a binder falls through to a Proxy instead.
            if(iInterface != null && iInterface instanceof CertInstallerService)
                return (CertInstallerService)iInterface;
            // Each call creates a fresh Proxy that holds only the binder reference, so several
            // proxies over one binder behave the same.
            return new Proxy(iBinder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

            // Stays false only if the superclass declines a code; every numbered case and the
            // descriptor query set it to true.
            boolean result = false;
            // Shared by all boolean-returning cases to hold the implementation's answer before it
            // is encoded as an int.
            boolean answer=false;
            switch(code) {
                default:
                    // Codes this interface does not define go to Binder, which handles its own
                    // framework transactions and returns false for codes it does not know.
                    result=super.onTransact(code, data, reply, flags);
                    break;
                case INTERFACE_TRANSACTION:
                    // Answers the framework's descriptor query with the same string used in
                    // attachInterface and in every interface token.
                    reply.writeString("com.zalvidor.emdk.proxyframework.ICertInstallerService");
                    result=true;
                    break;
                case 1:{
                    // Throws a SecurityException unless the caller wrote the matching interface
                    // token first. Every numbered case does this before reading any argument,
                    // because the token sits at the front of the parcel.
                    data.enforceInterface("com.zalvidor.emdk.proxyframework.ICertInstallerService");

                    String alias = data.readString();
                    // createByteArray yields null when the sender wrote a null array, so the
                    // implementation must cope with a null certificate.
                    byte[] certificate = data.createByteArray();
                    String password = data.readString();

                    // An exception thrown here leaves onTransact before writeNoException, so this
                    // code writes nothing to reply.
                    answer = this.installCertificate(alias, certificate, password);

                    // The no-exception header must come before the result, because the Proxy calls
                    // readException before it reads the value.
                    reply.writeNoException();
                    // Booleans travel as 1 for true and 0 for false; the Proxy maps any nonzero
                    // int back to true.
                    reply.writeInt(answer ? 1 : 0);
                    result = true;
                    break;

                }
                case 2:{
                    data.enforceInterface("com.zalvidor.emdk.proxyframework.ICertInstallerService");

                    // For code 2 the order is keystore, keystore password, alias, then key pair
                    // password, matching importPkcs12 in the Proxy. Swapping two string reads
                    // would quietly hand a password over as an alias, since both are plain
                    // strings.
                    byte[] keystore = data.createByteArray();
                    String keystorePassword = data.readString();
                    String alias = data.readString();
                    String keypairPassword = data.readString();

                    // The int is passed back unchanged; its meaning comes from the implementation,
                    // not from this dispatcher.
                    int status = this.importPkcs12(keystore, keystorePassword, alias, keypairPassword);

                    reply.writeNoException();
                    reply.writeInt(status);
                    result = true;
                    break;
                }
                case 3:{
                    data.enforceInterface("com.zalvidor.emdk.proxyframework.ICertInstallerService");

                    // Code 3 carries the alias and then the password, the same order
                    // deleteCertificate writes them in.
                    String alias = data.readString();
                    String password = data.readString();

                    answer = this.deleteCertificate(alias, password);

                    reply.writeNoException();
                    reply.writeInt(answer ? 1 : 0);
                    result = true;
                    break;
                }
                case 4:{
                    data.enforceInterface("com.zalvidor.emdk.proxyframework.ICertInstallerService");

                    // Code 4 carries only an alias and the certificate bytes; unlike code 1, there
                    // is no password in the parcel.
                    String alias = data.readString();
                    byte[] certificate = data.createByteArray();

                    answer = this.storeCertificate(alias, certificate);

                    reply.writeNoException();
                    reply.writeInt(answer ? 1 : 0);
                    result = true;
                    break;

                }
                case 5: {
                    data.enforceInterface("com.zalvidor.emdk.proxyframework.ICertInstallerService");
                    // For code 5 the byte array comes first, then the password, then the alias.
                    // Code 1 puts the alias first instead, so each case's read order must be
                    // checked against its own Proxy method.
                    byte[] keyPair = data.createByteArray();
                    String password = data.readString();
                    String alias = data.readString();
                    int status = this.importKeyPair(keyPair, password, alias);
                    reply.writeNoException();
                    reply.writeInt(status);
                    result = true;
                    break;
                }
                case 6: {
                    data.enforceInterface("com.zalvidor.emdk.proxyframework.ICertInstallerService");
                    // Codes 6, 8, 13, 14 and 15 share one shape: a single alias in, and a 1 or 0
                    // out.
                    String alias = data.readString();
                    answer = this.hasCertificate(alias);
                    reply.writeNoException();
                    reply.writeInt(answer ? 1 : 0);
                    result = true;
                    break;
                }
                case 7: {
                    data.enforceInterface("com.zalvidor.emdk.proxyframework.ICertInstallerService");
                    // Code 7 uses the same keystore, password, alias layout as code 5 but
                    // dispatches to importCertificateChain.
                    byte[] keystore = data.createByteArray();
                    String password = data.readString();
                    String alias = data.readString();
                    int status = this.importCertificateChain(keystore, password, alias);
                    reply.writeNoException();
                    reply.writeInt(status);
                    result = true;
                    break;
                }
                case 8: {
                    data.enforceInterface("com.zalvidor.emdk.proxyframework.ICertInstallerService");
                    String alias = data.readString();
                    answer = this.isTrusted(alias);
                    reply.writeNoException();
                    reply.writeInt(answer ? 1 : 0);
                    result = true;
                    break;
                }
                case 9: {
                    data.enforceInterface("com.zalvidor.emdk.proxyframework.ICertInstallerService");
                    String alias = data.readString();
                    ArrayList certificates = this.listCertificates(alias);
                    reply.writeNoException();
                    // The raw list goes through writeStringList, so its elements must be strings;
                    // the Proxy rebuilds it with createStringArrayList. A null list is written as
                    // null and arrives as null.
                    reply.writeStringList(certificates);
                    result = true;
                    break;
                }
                case 10: {
                    data.enforceInterface("com.zalvidor.emdk.proxyframework.ICertInstallerService");
                    // Code 10 reads no arguments after the token, matching listAliases in the
                    // Proxy, which writes only the token.
                    ArrayList aliases = this.listAliases();
                    reply.writeNoException();
                    reply.writeStringList(aliases);
                    result = true;
                    break;
                }
                case 11: {
                    data.enforceInterface("com.zalvidor.emdk.proxyframework.ICertInstallerService");
                    String alias = data.readString();
                    String password = data.readString();
                    byte[] exported = this.exportCertificate(alias, password);
                    reply.writeNoException();
                    // writeByteArray also accepts null, so a null export reaches the caller as
                    // null rather than as an empty array.
                    reply.writeByteArray(exported);
                    result = true;
                    break;
                }
                case 12: {
                    data.enforceInterface("com.zalvidor.emdk.proxyframework.ICertInstallerService");
                    // Code 12 returns raw bytes like code 11 but needs no password.
                    String alias = data.readString();
                    byte[] certificate = this.getCertificateBytes(alias);
                    reply.writeNoException();
                    reply.writeByteArray(certificate);
                    result = true;
                    break;
                }
                case 13: {
                    data.enforceInterface("com.zalvidor.emdk.proxyframework.ICertInstallerService");
                    String alias = data.readString();
                    answer = this.removeAlias(alias);
                    reply.writeNoException();
                    // For a removal the reply carries only success as 1 or 0, and no further
                    // detail is written.
                    reply.writeInt(answer ? 1 : 0);
                    result = true;
                    break;
                }
                case 14: {
                    data.enforceInterface("com.zalvidor.emdk.proxyframework.ICertInstallerService");
                    String alias = data.readString();
                    answer = this.isInstalled(alias);
                    reply.writeNoException();
                    reply.writeInt(answer ? 1 : 0);
                    result = true;
                    break;
                }
                case 15:{
                        data.enforceInterface("com.zalvidor.emdk.proxyframework.ICertInstallerService");

                        String alias = data.readString();
                        // Code 15 is the highest code in use; a new operation needs a new code
                        // both in this switch and in a Proxy method.
                        answer = this.isEnabled(alias);

                        reply.writeNoException();
                        reply.writeInt(answer ? 1 : 0);
                        result = true;
                        break;
                    }
            }
            return result;
        }


        /**
         * Client side: each method obtains two pooled parcels and writes the token and arguments.
         * It then makes a blocking transact call with the method's code and reads the result after
         * checking for a remote exception.
         */
        static final class Proxy implements CertInstallerService
        {
            /**
             * The only state, set once in the constructor; every remote call and asBinder go
             * through it.
             */
            private IBinder remote;

            Proxy(IBinder iBinder)
            {
                this.remote = iBinder;
            }

            @Override
            public final IBinder asBinder()
            {
                // Gives back the wrapped binder, so calling asInterface on it again yields an
                // equivalent Proxy.
                return this.remote;
            }

            @Override
            public final boolean installCertificate(String alias, byte[] certificate, String password) throws RemoteException {
                // Parcels come from a shared pool and must be handed back with recycle, which the
                // finally block does on every path.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    // The token must be the first thing written, because onTransact checks it with
                    // enforceInterface before it reads any argument.
                    data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.ICertInstallerService");
                    data.writeString(alias);
                    data.writeByteArray(certificate);
                    data.writeString(password);

                    // Flag 0 makes this a two-way call: the thread waits until the remote
                    // onTransact has filled reply.
                    this.remote.transact(1, data, reply, 0);
                    // Rethrows any exception the remote side recorded in the reply header, so the
                    // method exits by throwing before the int is read.
                    reply.readException();

                    // Any nonzero value counts as true: a 1 written by the Stub becomes true, and
                    // 0 leaves result false.
                    if (reply.readInt() != 0){
                        result = true;
                    }
                } finally {
                    // Both parcels are returned even when transact or readException throws, so
                    // none is lost from the pool.
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public final int importPkcs12(byte[] keystore, String keystorePassword, String alias, String keypairPassword) throws RemoteException {

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.ICertInstallerService");

                    data.writeByteArray(keystore);
                    data.writeString(keystorePassword);
                    data.writeString(alias);
                    data.writeString(keypairPassword);

                    // Code 2 must agree with case 2 in onTransact, and the four values must be
                    // written in the order that case reads them.
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                    // Returning inside try still runs finally, so the parcels are recycled after
                    // the int has been copied out.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final boolean deleteCertificate(String alias, String password)
                    throws RemoteException
            {
                boolean result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.ICertInstallerService");
                    data.writeString(alias);
                    data.writeString(password);
                    this.remote.transact(3, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0)
                        result = true;
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public final boolean storeCertificate(final String alias, final byte[] certificate)
                    throws RemoteException
            {
                boolean result = false;
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.ICertInstallerService");
                    data.writeString(alias);
                    data.writeByteArray(certificate);
                    this.remote.transact(4, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0)
                        result = true;
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public final int importKeyPair(final byte[] keyPair, final String password, final String alias)
                    throws RemoteException
            {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.ICertInstallerService");
                    data.writeByteArray(keyPair);
                    data.writeString(password);
                    data.writeString(alias);
                    this.remote.transact(5, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final boolean hasCertificate(final String alias)
                    throws RemoteException
            {
                boolean result = false;
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.ICertInstallerService");
                    data.writeString(alias);
                    this.remote.transact(6, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0)
                        result = true;
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public final int importCertificateChain(final byte[] keystore, final String password, final String alias)
                    throws RemoteException
            {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.ICertInstallerService");
                    data.writeByteArray(keystore);
                    data.writeString(password);
                    data.writeString(alias);
                    this.remote.transact(7, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final boolean isTrusted(final String alias)
                    throws RemoteException
            {
                boolean result = false;
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.ICertInstallerService");
                    data.writeString(alias);
                    this.remote.transact(8, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0)
                        result = true;
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public final ArrayList listCertificates(final String alias)
                    throws RemoteException
            {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.ICertInstallerService");
                    data.writeString(alias);
                    this.remote.transact(9, data, reply, 0);
                    reply.readException();
                    // The list is fully built from the reply before finally recycles it, so the
                    // returned list stays valid after the parcel is reused.
                    return reply.createStringArrayList();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final ArrayList listAliases()
                    throws RemoteException
            {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.ICertInstallerService");
                    this.remote.transact(10, data, reply, 0);
                    reply.readException();
                    return reply.createStringArrayList();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final byte[] exportCertificate(final String alias, final String password)
                    throws RemoteException
            {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.ICertInstallerService");
                    data.writeString(alias);
                    data.writeString(password);
                    this.remote.transact(11, data, reply, 0);
                    reply.readException();
                    // createByteArray copies the bytes out of the reply, so the array outlives
                    // recycling; a null written by the service comes back as null.
                    return reply.createByteArray();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final byte[] getCertificateBytes(final String alias)
                    throws RemoteException
            {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.ICertInstallerService");
                    data.writeString(alias);
                    this.remote.transact(12, data, reply, 0);
                    reply.readException();
                    return reply.createByteArray();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final boolean removeAlias(final String alias)
                    throws RemoteException
            {
                boolean result = false;
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.ICertInstallerService");
                    data.writeString(alias);
                    this.remote.transact(13, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0)
                        result = true;
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public final boolean isInstalled(final String alias)
                throws RemoteException
            {
                boolean result = false;
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.ICertInstallerService");
                    data.writeString(alias);
                    this.remote.transact(14, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0)
                        result = true;
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public final boolean isEnabled(final String alias)
                    throws RemoteException
            {
                boolean result = false;
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.zalvidor.emdk.proxyframework.ICertInstallerService");
                    data.writeString(alias);
                    this.remote.transact(15, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0)
                        result = true;
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

        }

    }
}
