/*
 * Provides one Binder stub base whose classId, fixed at construction, picks how onTransact
 * dispatches calls. Ids 0, 1 and 2 pass each call to zaa, zba or zza, while any other id treats
 * the object as a credential-result callback. Every branch first offers codes above the user range
 * to Binder and checks the interface token for the rest. In the callback branch each known code
 * takes a Status and one response object from the parcel, and enforceNoDataAvail rejects leftover
 * bytes before the result is passed on or refused.
 */
package com.google.android.gms.internal.base;

import android.os.BadParcelableException;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import coil3.size.DimensionKt;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.identitycredentials.ClearCreationOptionsResponse;
import com.google.android.gms.identitycredentials.ClearCredentialStateResponse;
import com.google.android.gms.identitycredentials.ClearExportResponse;
import com.google.android.gms.identitycredentials.ClearRegistryResponse;
import com.google.android.gms.identitycredentials.CreateCredentialHandle;
import com.google.android.gms.identitycredentials.CreateCredentialResponse;
import com.google.android.gms.identitycredentials.CredentialTransferCapabilities;
import com.google.android.gms.identitycredentials.ExportCredentialsToDeviceSetupResponse;
import com.google.android.gms.identitycredentials.ImportCredentialsForDeviceSetupResponse;
import com.google.android.gms.identitycredentials.PendingGetCredentialHandle;
import com.google.android.gms.identitycredentials.PendingImportCredentialsHandle;
import com.google.android.gms.identitycredentials.RegisterCreationOptionsResponse;
import com.google.android.gms.identitycredentials.RegisterExportResponse;
import com.google.android.gms.identitycredentials.RegistrationResponse;
import com.google.android.gms.identitycredentials.SignalCredentialStateResponse;
import com.google.android.gms.identitycredentials.internal.InternalIdentityCredentialClient$getCredential$1$callback$1;
import com.google.android.gms.internal.identity_credentials.zzc;

public abstract class zab extends Binder implements IInterface {
    // Selects which of the merged stub behaviours this instance uses.
    public final int $r8$classId;

    /**
     * attachInterface stores the descriptor, so getInterfaceDescriptor returns it for the token
     * check in onTransact, and queryLocalInterface for that descriptor returns this object.
     */
    public zab(int classId, String descriptor) {
        this.$r8$classId = classId;
        attachInterface(this, descriptor);
    }

    /**
     * The id 3 matches no explicit case, so onTransact takes its callback branch for this
     * instance.
     */
    public zab() {
        this.$r8$classId = 3;
    }

    /**
     * Throws BadParcelableException, an unchecked exception, when any bytes remain after a call's
     * arguments are taken, so a sender and receiver that disagree on the layout fail instead of
     * ignoring the extra data.
     */
    public static void enforceNoDataAvail(Parcel data) {
        // Reading the field makes sure the parcel helper class is initialized.
        int clinit = zzc.$r8$clinit;
        // dataAvail is the count of bytes between the read position and the end of the data, so a
        // fully consumed parcel gives zero and passes.
        int dataAvail = data.dataAvail();
        if (dataAvail > 0) {
            // The capacity is the digit count plus 45, the length of the message prefix; for 12
            // unread bytes it is 2 + 45 = 47, exactly the final message length.
            StringBuilder sb = new StringBuilder(String.valueOf(dataAvail).length() + 45);
            sb.append("Parcel data not fully consumed, unread size: ");
            sb.append(dataAvail);
            throw new BadParcelableException(sb.toString());
        }
    }

    /**
     * Every id returns this object itself.
     */
    public final IBinder asBinder() {
        switch (this.$r8$classId) {
            case 2:
            default:
                return this;
        }
    }

    /**
     * Handler for id 2; unless overridden it returns false for every code, so onTransact reports
     * each one as unhandled.
     */
    public boolean zza(int code, Parcel data, Parcel reply) {
        return false;
    }

    public abstract boolean zaa(int code, Parcel data, Parcel reply);

    public abstract boolean zba(int code, Parcel data, Parcel reply);

    /**
     * The id decides the handler, and the handler's return becomes the result; for example, an id
     * 1 instance receiving code 5 checks the token and returns zba(5, data, reply).
     */
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (this.$r8$classId) {
            case 0:
                // 16777215 is 0x00FFFFFF, the value of IBinder.LAST_CALL_TRANSACTION, so only
                // system codes above the user range go to Binder.onTransact; if Binder declines
                // one, it still reaches the handler below without a token check.
                if (code > 16777215) {
                    if (super.onTransact(code, data, reply, flags)) {
                        return true;
                    }
                } else {
                    // enforceInterface throws SecurityException when the caller's interface token
                    // differs from this stub's descriptor, so no handler runs for a mismatched
                    // caller.
                    data.enforceInterface(getInterfaceDescriptor());
                }
                return zaa(code, data, reply);
            case 1:
                if (code > 16777215) {
                    if (super.onTransact(code, data, reply, flags)) {
                        return true;
                    }
                } else {
                    data.enforceInterface(getInterfaceDescriptor());
                }
                return zba(code, data, reply);
            case 2:
                if (code > 16777215) {
                    if (super.onTransact(code, data, reply, flags)) {
                        return true;
                    }
                } else {
                    data.enforceInterface(getInterfaceDescriptor());
                }
                return zza(code, data, reply);
            // Any id other than 0, 1 or 2 lands here, including the 3 set by the no-argument
            // constructor.
            default:
                if (code > 16777215) {
                    if (super.onTransact(code, data, reply, flags)) {
                        return true;
                    }
                } else {
                    data.enforceInterface(getInterfaceDescriptor());
                }
                // The cast requires that an object reaching this branch be the getCredential
                // callback class; any other class throws ClassCastException here, after the token
                // check.
                InternalIdentityCredentialClient$getCredential$1$callback$1 callback = (InternalIdentityCredentialClient$getCredential$1$callback$1) this;
                switch (code) {
                    // Code 1 is the only one that completes: the Status is taken before the
                    // handle, matching their order in the parcel, and the parcel must be fully
                    // consumed before the result goes out.
                    case 1: {
                        Status status = (Status) zzc.zza(data, Status.CREATOR);
                        PendingGetCredentialHandle pendingGetCredentialHandle = (PendingGetCredentialHandle) zzc.zza(data, PendingGetCredentialHandle.CREATOR);
                        enforceNoDataAvail(data);
                        // Passes the status, the pending handle and the callback's completion
                        // source to DimensionKt.setResultOrApiException, then reports the code as
                        // handled.
                        DimensionKt.setResultOrApiException(status, pendingGetCredentialHandle, callback.$completionSource);
                        return true;
                    }
                    // Codes 2 through 15 are taken and checked just like code 1, so a parcel with
                    // leftover bytes still fails with BadParcelableException first, but this
                    // callback accepts none of them and throws UnsupportedOperationException.
                    case 2: {
                        Status status = (Status) zzc.zza(data, Status.CREATOR);
                        RegistrationResponse registrationResponse = (RegistrationResponse) zzc.zza(data, RegistrationResponse.CREATOR);
                        enforceNoDataAvail(data);
                        throw new UnsupportedOperationException();
                    }
                    case 3: {
                        Status status = (Status) zzc.zza(data, Status.CREATOR);
                        ClearRegistryResponse clearRegistryResponse = (ClearRegistryResponse) zzc.zza(data, ClearRegistryResponse.CREATOR);
                        enforceNoDataAvail(data);
                        throw new UnsupportedOperationException();
                    }
                    case 4: {
                        Status status = (Status) zzc.zza(data, Status.CREATOR);
                        PendingImportCredentialsHandle pendingImportCredentialsHandle = (PendingImportCredentialsHandle) zzc.zza(data, PendingImportCredentialsHandle.CREATOR);
                        enforceNoDataAvail(data);
                        throw new UnsupportedOperationException();
                    }
                    case 5: {
                        Status status = (Status) zzc.zza(data, Status.CREATOR);
                        RegisterExportResponse registerExportResponse = (RegisterExportResponse) zzc.zza(data, RegisterExportResponse.CREATOR);
                        enforceNoDataAvail(data);
                        throw new UnsupportedOperationException();
                    }
                    case 6: {
                        Status status = (Status) zzc.zza(data, Status.CREATOR);
                        CreateCredentialResponse createCredentialResponse = (CreateCredentialResponse) zzc.zza(data, CreateCredentialResponse.CREATOR);
                        enforceNoDataAvail(data);
                        throw new UnsupportedOperationException();
                    }
                    case 7: {
                        Status status = (Status) zzc.zza(data, Status.CREATOR);
                        CreateCredentialHandle createCredentialHandle = (CreateCredentialHandle) zzc.zza(data, CreateCredentialHandle.CREATOR);
                        enforceNoDataAvail(data);
                        throw new UnsupportedOperationException();
                    }
                    case 8: {
                        Status status = (Status) zzc.zza(data, Status.CREATOR);
                        RegisterCreationOptionsResponse registerCreationOptionsResponse = (RegisterCreationOptionsResponse) zzc.zza(data, RegisterCreationOptionsResponse.CREATOR);
                        enforceNoDataAvail(data);
                        throw new UnsupportedOperationException();
                    }
                    case 9: {
                        Status status = (Status) zzc.zza(data, Status.CREATOR);
                        ClearCredentialStateResponse clearCredentialStateResponse = (ClearCredentialStateResponse) zzc.zza(data, ClearCredentialStateResponse.CREATOR);
                        enforceNoDataAvail(data);
                        throw new UnsupportedOperationException();
                    }
                    case 10: {
                        Status status = (Status) zzc.zza(data, Status.CREATOR);
                        SignalCredentialStateResponse signalCredentialStateResponse = (SignalCredentialStateResponse) zzc.zza(data, SignalCredentialStateResponse.CREATOR);
                        enforceNoDataAvail(data);
                        throw new UnsupportedOperationException();
                    }
                    case 11: {
                        Status status = (Status) zzc.zza(data, Status.CREATOR);
                        ClearExportResponse clearExportResponse = (ClearExportResponse) zzc.zza(data, ClearExportResponse.CREATOR);
                        enforceNoDataAvail(data);
                        throw new UnsupportedOperationException();
                    }
                    case 12: {
                        Status status = (Status) zzc.zza(data, Status.CREATOR);
                        ImportCredentialsForDeviceSetupResponse importCredentialsForDeviceSetupResponse = (ImportCredentialsForDeviceSetupResponse) zzc.zza(data, ImportCredentialsForDeviceSetupResponse.CREATOR);
                        enforceNoDataAvail(data);
                        throw new UnsupportedOperationException();
                    }
                    case 13: {
                        Status status = (Status) zzc.zza(data, Status.CREATOR);
                        ExportCredentialsToDeviceSetupResponse exportCredentialsToDeviceSetupResponse = (ExportCredentialsToDeviceSetupResponse) zzc.zza(data, ExportCredentialsToDeviceSetupResponse.CREATOR);
                        enforceNoDataAvail(data);
                        throw new UnsupportedOperationException();
                    }
                    case 14: {
                        Status status = (Status) zzc.zza(data, Status.CREATOR);
                        CredentialTransferCapabilities credentialTransferCapabilities = (CredentialTransferCapabilities) zzc.zza(data, CredentialTransferCapabilities.CREATOR);
                        enforceNoDataAvail(data);
                        throw new UnsupportedOperationException();
                    }
                    // Code 15 is the highest recognised code and follows the same take, check and
                    // refuse steps.
                    case 15: {
                        Status status = (Status) zzc.zza(data, Status.CREATOR);
                        ClearCreationOptionsResponse clearCreationOptionsResponse = (ClearCreationOptionsResponse) zzc.zza(data, ClearCreationOptionsResponse.CREATOR);
                        enforceNoDataAvail(data);
                        throw new UnsupportedOperationException();
                    }
                    // Any other code returns false, the Binder convention for a transaction code
                    // the stub does not recognise.
                    default:
                        return false;
                }
        }
    }
}
