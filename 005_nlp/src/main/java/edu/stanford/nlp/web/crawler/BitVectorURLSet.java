/*
 * Records URLs as single bits in a bit vector of 2^(hostBits+fileBits) entries, so each URL costs
 * one bit and no URL object is kept. add, contains and remove first check the argument's class,
 * then map the URL to a bit index through hashURL and hashString. numElements counts successful
 * adds minus successful removes. URLs that share an index cannot be told apart: contains reports
 * true for an unseen URL whose slot is already set, and adding such a URL returns false and does
 * not count it.
 */
package edu.stanford.nlp.web.crawler;

import java.io.Serializable;
import java.net.URL;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

/** 
 * A probabilistic set of URLs backed by a bit vector.
 * Each URL is hashed (host and file separately) to a single bit index.
 */
public class BitVectorURLSet implements Set,Serializable {
	static final long serialVersionUID = 0;
	
	private final int numHostBits;
	private final int numFileBits;
	
	// the following is set to numHostBits + numFileBits
	private final int numTotalBits;
	
	private LongBitSet bitset;
	
	private static double M = (Math.sqrt(5) - 1) / 2;
	private int numElements;
	
	public BitVectorURLSet(final int numHostBits, final int numFileBits) {
		this.numHostBits = numHostBits;
		this.numFileBits = numFileBits;
		this.numTotalBits = numHostBits + numFileBits;
		numElements = 0;
		// With the crawler's 14 and 14, this is 2^28 bits.
		bitset = new LongBitSet(1L << numTotalBits);
	}
	
	
	public boolean add(Object o) {
		try {
			// Only objects whose class is exactly java.net.URL pass; a null argument throws
			// NullPointerException from getClass.
			if (!o.getClass().equals(Class.forName("java.net.URL"))) throw new ClassCastException("BitVectorURLSet doesn't support class");
		} catch (ClassNotFoundException e) {
			throw new ClassCastException("BitVectorURLSet doesn't support class");
		}

		final URL url = (URL)o;
		boolean contains = contains(o);
		if (!contains) {
			bitset.set(hashURL(url, numHostBits, numFileBits),true);
			numElements++;
			return true;
		}
		return false;
	}

	public boolean addAll(final Collection c) throws UnsupportedOperationException {
		throw new UnsupportedOperationException("Operation not supported");
	}


	public void clear() throws UnsupportedOperationException {
		throw new UnsupportedOperationException("Operation not supported");
	}


	public boolean contains(final Object o) {
		try {
			if (!o.getClass().equals(Class.forName("java.net.URL"))) throw new ClassCastException("BitVectorURLSet doesn't support class");
		} catch (ClassNotFoundException e) {
			throw new ClassCastException("BitVectorURLSet doesn't support class");
		}

		final URL url = (URL)o;
		return bitset.get(hashURL(url, numHostBits, numFileBits));
	}


	public boolean containsAll(final Collection c) throws UnsupportedOperationException {
		throw new UnsupportedOperationException("Operation not supported");
	}


	public boolean equals(final Object o) {
		return false;
	}


	public int hashCode() {
		return 0;
	}


	public boolean isEmpty() {
		return numElements <= 0;
	}


	public Iterator iterator() throws UnsupportedOperationException {
		throw new UnsupportedOperationException("Operation not supported");
	}


	public boolean remove(final Object o) {
		try {
			if (!o.getClass().equals(Class.forName("java.net.URL"))) throw new ClassCastException("BitVectorURLSet doesn't support class");
		} catch (ClassNotFoundException e) {
			throw new ClassCastException("BitVectorURLSet doesn't support class");
		}

		final URL url = (URL)o;
		boolean contains = contains(o);
		if (contains) {
			// Clearing the bit also makes contains return false for any other URL that shares this
			// slot.
			bitset.set(hashURL(url, numHostBits, numFileBits),false);
			numElements--;
			return true;
		}
		return false;
	}


	public boolean removeAll(final Collection c) throws UnsupportedOperationException {
		throw new UnsupportedOperationException("Operation not supported");
	}


	public boolean retainAll(final Collection c) throws UnsupportedOperationException {
		throw new UnsupportedOperationException("Operation not supported");
	}


	public int size() {
		return numElements;
	}


	public Object[] toArray() throws UnsupportedOperationException {
		throw new UnsupportedOperationException("Operation not supported");
	}


	public Object[] toArray(final Object[] a) throws UnsupportedOperationException {
		throw new UnsupportedOperationException("Operation not supported");
	}

	/**
	 * The host hash fills the high hostBits bits and the file hash the low fileBits bits. Example
	 * with 14 and 14: host hash 5 and file hash 9 give (5 << 14) | 9 = 81929.
	 */
	private static long hashURL(final URL url, final int hostBits, final int fileBits) {
		final String host = url.getHost();
		final String file = url.getFile();
		
		long hostHash = hashString(host,hostBits);
		long fileHash = hashString(file,fileBits);
		
		hostHash <<= fileBits;
		
		return hostHash | fileHash;
	}

	// Multiplicative hashing (see CLR, Introduction to Algorithms): the string's
	// hashCode is multiplied by the golden-ratio constant M scaled to 2^30,
	// and the low hostBits bits of the product are kept.
	private static int hashString(final String str, final int hostBits) {
		// The second parameter is the bit count for whichever part is being hashed, host or file.
		final int k = str.hashCode();
		final int m = (int)(M*1073741824); // 2^30
		// M is about 0.618, so m is about 663,608,941; with m below 2^30 and k below 2^31 in
		// magnitude, the product fits in a long.
		long n = ((long)k)*m;
		
		// The mask, 16383 for 14 bits, keeps the result between 0 and 2^bits - 1 even when a
		// negative hashCode makes n negative.
		return (int)(n & ((1L << hostBits)-1));
	}
	
}
