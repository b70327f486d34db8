/*
 * Decides whether a DeviceRepository carries the certificate this matcher describes. A non-null
 * serial number decides alone: the certificate's issuer and serial must both equal the stored
 * ones. Otherwise a non-null key hash is compared with the subject key identifier extension. When
 * that extension is absent, the key hash is compared with a SHA-1 digest of the encoded subject
 * public key info, computed inline by driving Sha1Digest word by word. equals, hashCode and clone
 * treat all three fields as the matcher's value.
 */
package app.crypto;

import asn1.DerInteger;
import asn1.OctetString;
import asn1.Primitive;
import asn1.PublicKeyInfo;

import x509.CertificateBody;
import x509.CertificateExtension;
import x509.ExtensionSet;

import java.io.IOException;
import java.math.BigInteger;
import java.util.Arrays;

import selector.Matcher;

import util.ObjectUtils;

import encoding.FieldValidators;

import cert.DeviceRepository;

import x500.DistinguishedName;

public final class CertificateMatcher implements Matcher {
    public final DistinguishedName issuer;
    public final byte[] keyHash;
    public final BigInteger serialNumber;

    /**
     * Arguments are stored as given; the keyHash array stays shared with the caller, so changing
     * it changes what this matcher accepts.
     */
    public CertificateMatcher(DistinguishedName issuer, BigInteger serialNumber, byte[] keyHash) {
        this.issuer = issuer;
        this.serialNumber = serialNumber;
        this.keyHash = keyHash;
    }

    /**
     * A null candidate, or a matcher whose serial number and key hash are both null, yields false.
     */
    @Override
    public final boolean matches(DeviceRepository candidate) {
        byte[] keyHash = this.keyHash;
        boolean matched = false;
        if (candidate instanceof DeviceRepository) {
            BigInteger serialNumber = this.serialNumber;
            if (serialNumber != null) {
                CertificateBody body = candidate.certificate.body;
                if (body.issuer.equals(this.issuer)) {
                    DerInteger certSerial = body.serialNumber;
                    byte[] serialBytes = certSerial.bytes;
                    // Quick int comparison first, then the full value
                    if (DerInteger.intValue(serialBytes, certSerial.start) == serialNumber.intValue()
                            && new BigInteger(serialBytes).equals(serialNumber)) {
                        matched = true;
                    }
                }
                // Returning here means keyHash is never consulted while a serial number is set.
                return matched;
            }
            if (keyHash != null) {
                ExtensionSet extensions = candidate.extensions;
                CertificateExtension keyIdExtension;
                if (extensions != null) {
                    keyIdExtension = (CertificateExtension) extensions.table.get(CertificateExtension.subjectKeyIdentifier);
                } else {
                    keyIdExtension = null;
                }
                if (keyIdExtension == null) {
                    // Without a key identifier extension, compare against the SHA-1 of the public key info
                    PublicKeyInfo keyInfo = candidate.certificate.body.subjectPublicKeyInfo;
                    Sha1Digest digest = new Sha1Digest();
                    digest.buffer = new byte[4];
                    digest.bufferPos = 0;
                    digest.schedule = new int[80];
                    digest.reset();
                    byte[] hash = new byte[20];
                    byte[] encoded;
                    try {
                        encoded = keyInfo.getEncoded();
                    } catch (IOException e) {
                        // When encoding fails, keyHash is compared with an empty array, so only an
                        // empty keyHash matches.
                        hash = new byte[0];
                        return Arrays.equals(keyHash, hash);
                    }
                    int length = encoded.length;
                    int offset = 0;
                    // Single bytes are fed until the pending word is empty, so the word loop below
                    // starts on a word boundary.
                    while (digest.bufferPos != 0 && length > 0) {
                        digest.updateByte(encoded[offset]);
                        offset++;
                        length--;
                    }
                    // While more than 4 bytes remain, whole words are loaded directly and
                    // byteCount is advanced by hand because updateByte is bypassed; with 10 bytes,
                    // two words are loaded and the last 2 bytes go through the loop below.
                    while (true) {
                        byte[] buffer = digest.buffer;
                        if (length <= buffer.length) {
                            break;
                        }
                        digest.loadWord(encoded, offset);
                        offset += buffer.length;
                        length -= buffer.length;
                        digest.byteCount += (long) buffer.length;
                    }
                    while (length > 0) {
                        digest.updateByte(encoded[offset]);
                        offset++;
                        length--;
                    }
                    // The length in bits is taken before any padding is fed: 300 encoded bytes
                    // give 2400.
                    long bitLength = digest.byteCount << 3;
                    digest.updateByte((byte) -128);
                    while (digest.bufferPos != 0) {
                        digest.updateByte((byte) 0);
                    }
                    // The 64-bit length must sit in schedule words 14 and 15; if padding has
                    // already passed word 14, this block is processed first and the length goes
                    // into a fresh one.
                    if (digest.wordIndex > 14) {
                        digest.processBlock();
                    }
                    int[] schedule = digest.schedule;
                    schedule[14] = (int) (bitLength >>> 32);
                    schedule[15] = (int) bitLength;
                    digest.processBlock();
                    FieldValidators.putIntBigEndian(hash, digest.h0, 0);
                    FieldValidators.putIntBigEndian(hash, digest.h1, 4);
                    FieldValidators.putIntBigEndian(hash, digest.h2, 8);
                    FieldValidators.putIntBigEndian(hash, digest.h3, 12);
                    FieldValidators.putIntBigEndian(hash, digest.h4, 16);
                    digest.reset();
                    return Arrays.equals(keyHash, hash);
                }
                Primitive keyIdValue;
                try {
                    // The extension value holds a DER-encoded octet string whose contents are what
                    // gets compared; a parse failure becomes IllegalArgumentException.
                    keyIdValue = Primitive.fromByteArray(keyIdExtension.value.octets);
                } catch (IOException e) {
                    throw new IllegalArgumentException("can't convert extension: " + e);
                }
                return Arrays.equals(keyHash, OctetString.getInstance(keyIdValue).octets);
            }
        } else if (((Object) candidate) instanceof byte[]) {
            return Arrays.equals(keyHash, (byte[]) (Object) candidate);
        }
        return false;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof CertificateMatcher)) {
            return false;
        }
        CertificateMatcher other = (CertificateMatcher) obj;
        return Arrays.equals(this.keyHash, other.keyHash)
                && (this.serialNumber != null ? this.serialNumber.equals(other.serialNumber) : other.serialNumber == null)
                && (this.issuer != null ? this.issuer.equals(other.issuer) : other.issuer == null);
    }

    @Override
    public final int hashCode() {
        // A null serial number or issuer adds nothing to the XOR, which stays consistent with
        // equals requiring both sides to be null there.
        int hash = ObjectUtils.hashBytes(this.keyHash);
        BigInteger serialNumber = this.serialNumber;
        if (serialNumber != null) {
            hash ^= serialNumber.hashCode();
        }
        DistinguishedName issuer = this.issuer;
        return issuer != null ? hash ^ issuer.hashCode() : hash;
    }

    @Override
    public final Object clone() {
        // The copy shares the issuer, serial and keyHash references, the array included.
        return new CertificateMatcher(this.issuer, this.serialNumber, this.keyHash);
    }
}
