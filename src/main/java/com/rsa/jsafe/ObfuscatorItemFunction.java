package com.rsa.jsafe;

import java.io.Serializable;

/**
 * Holds one random XOR pad for one array. Applying performXOR twice with the same pad restores the
 * array, since x ^ p ^ p == x.
 */
final class ObfuscatorItemFunction implements Serializable
{
    private int    dataType;	// 0 = byte[], 1 = short[], 2 = int[], 3 = long[]
    private Object xor;

    ObfuscatorItemFunction (int type)
    {
	dataType = type;
    }

    /**
     * The pad has exactly the data's length. A dataType outside 0..3 matches no case and leaves
     * xor null.
     */
    private void createXOR (Object data)
    {
	byte[] baXors;
	int[]  iaXors;
	long[] laXors;
	short[] saXors;
	int i;

	switch (dataType){

	case 0:

	    // Get random pad.

	    baXors = JSAFE_Obfuscator.random.generateRandomBytes(((byte[]) data).length);

	    // Save pad.

	    xor = baXors;
	    break;

	case 1:

	    // Get random pad.

	    saXors = new short[((short[]) data).length];

	    for (i = 0; i < saXors.length; i++)
		saXors[i] = JSAFE_Obfuscator.random.nextShort();

	    // Save pad.

	    xor = saXors;
	    break;

	case 2:

	    // Get random pad.

	    iaXors = new int[((int[]) data).length];

	    for (i = 0; i < iaXors.length; i++)
		iaXors[i] = JSAFE_Obfuscator.random.nextInt();

	    // Save pad.

	    xor = iaXors;

	    break;

	case 3:

	    // Get random pad.

	    laXors = new long[((long[]) data).length];

	    for (i = 0; i < laXors.length; i++)
		laXors[i] = JSAFE_Obfuscator.random.nextLong();

	    // Save pad.

	    xor = laXors;

	    break;
	}
    }

    protected void destroy ()
    {
	// The pad is overwritten before the reference is dropped, so its values do not linger in the
	// discarded array.
	if (xor != null)
	    JSAFE_Obfuscator.overwrite(xor);

	// Type 4 matches no case in the switches of this class.
	dataType = 4;
	xor = null;
    }

    /**
     * Bytes in the 56-byte buffer that the data does not reach stay zero. In case 1, the short
     * 0x1234 is written as 0x12 then 0x34.
     */
    private static byte[] makeByteArray (Object data, int type)
    {
	byte[] bytes = null;
	int listIndex = 0;
	int byteIndex = 0;
	int byteCount;

	// Seed material is a 56-byte buffer filled big-endian from the start of the data.
	
	bytes = new byte[56];

	switch (type){

	case 0:

	    // If the incoming data isn't big enough to fill byte-array, just take as much
	    // as we can.  Otherwise, copy in the first 56 bytes.

	    if (((byte[]) data).length < bytes.length)
		byteCount = ((byte[]) data).length;
	    else
		byteCount = bytes.length;

	    System.arraycopy(data, 0, bytes, 0, byteCount);
	    break;

	case 1:

	    if (((short[]) data).length < (bytes.length / 2))
		byteCount = ((short[]) data).length * 2;
	    else
		byteCount = bytes.length;

	    for (; byteIndex < byteCount; )
	    {
		bytes[byteIndex]     = (byte) (((short[])data)[listIndex] >>> 8);
		bytes[byteIndex + 1] = (byte) (((short[])data)[listIndex]);
		byteIndex += 2; listIndex += 1;
	    }

	    break;

	case 2:

	    if (((int[]) data).length < (bytes.length / 4))
		byteCount = ((int[]) data).length * 4;
	    else
		byteCount = bytes.length;

	    for (; byteIndex < byteCount; )
	    {
		bytes[byteIndex]     = (byte) (((int[])data)[listIndex] >>> 24);
		bytes[byteIndex + 1] = (byte) (((int[])data)[listIndex] >>> 16);
		bytes[byteIndex + 2] = (byte) (((int[])data)[listIndex] >>> 8);
		bytes[byteIndex + 3] = (byte) (((int[])data)[listIndex]);
		byteIndex += 4; listIndex += 1;
	    }

	    break;

	case 3:

	    if (((long[]) data).length < (bytes.length / 8))
		byteCount = ((long[]) data).length * 8;
	    else
		byteCount = bytes.length;

	    for (; byteIndex < byteCount; )
	    {
		bytes[byteIndex]     = (byte) (((long[])data)[listIndex] >>> 56);
		bytes[byteIndex + 1] = (byte) (((long[])data)[listIndex] >>> 48);
		bytes[byteIndex + 2] = (byte) (((long[])data)[listIndex] >>> 40);
		bytes[byteIndex + 3] = (byte) (((long[])data)[listIndex] >>> 32);
		bytes[byteIndex + 4] = (byte) (((long[])data)[listIndex] >>> 24);
		bytes[byteIndex + 5] = (byte) (((long[])data)[listIndex] >>> 16);
		bytes[byteIndex + 6] = (byte) (((long[])data)[listIndex] >>> 8);
		bytes[byteIndex + 7] = (byte) (((long[])data)[listIndex]);
		byteIndex += 8; listIndex += 1;
	    }

	    break;

	default:
	    return null;
	}

	return bytes;
    }

    void performXOR (Object data)
    {
	byte[]     baData, baXors;
	byte[]     seedBytes;
	int[]      iaData;
	long[]     laData;
	short[]    saData, saXors;
	int[]      iaXors;
	long[]     laXors;
	int        i;

	// Create a pad for this item if it doesn't already exist.

	if (xor == null)
	{
	    // The generator is seeded from the item's own leading values, so the pad depends on the
	    // data it first sees.
	    seedBytes = makeByteArray(data, dataType);

	    JSAFE_Obfuscator.random.seed(seedBytes);
	    // This overwrites the seed buffer, which holds a copy of the data, with random output
	    // before that buffer is dropped.
	    JSAFE_Obfuscator.random.generateRandomBytes(seedBytes, 0, seedBytes.length);

	    createXOR(data);
	}

	switch (dataType){

	case 0:

	    // Get the array we're going to xor with and the data that will be updated.

	    baData = (byte[]) data;
	    baXors = (byte[]) xor;

	    // Each element is read at the same index from the pad. The array passed on later calls
	    // must be no longer than the one the pad was made from.
	    for (i = 0; i < baData.length; i++)
		baData[i] ^= baXors[i];

	    baData = null;
	    baXors = null;

	    break;

	case 1:

	    // Get the array we're going to xor with and the data that will be updated.

	    saData = (short[]) data;
	    saXors = (short[]) xor;

	    for (i = 0; i < saData.length; i++)
		saData[i] ^= saXors[i];

	    saData = null;
	    saXors = null;

	    break;

	case 2:

	    // Get the array we're going to xor with and the data that will be updated.

	    iaData = (int[]) data;
	    iaXors = (int[]) xor;

	    for (i = 0; i < iaData.length; i++)
		iaData[i] ^= iaXors[i];

	    iaData = null;
	    iaXors = null;

	    break;

	case 3:

	    // Get the array we're going to xor with and the data that will be updated.

	    laData = (long[]) data;
	    laXors = (long[]) xor;

	    for (i = 0; i < laData.length; i++)
		laData[i] ^= laXors[i];

	    laData = null;
	    laXors = null;

	    break;
	}
    }
}
