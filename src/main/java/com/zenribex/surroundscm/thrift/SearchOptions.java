/*
 * Holds four search parameters as an Apache Thrift struct: a phrase, two boolean mode flags and a
 * result limit. The phrase counts as present when it is non-null. Each primitive counts as present
 * when its bit is set in a private byte, which the setters, unset methods, clear and both readers
 * keep in step with the values. read and write pick a scheme from a static map keyed by the
 * protocol's scheme class: a tagged field-by-field standard form, or a tuple form led by a
 * presence bitset. Java serialization reuses the same Thrift path, and generic callers reach
 * fields through the nested field enum.
 */
package com.zenribex.surroundscm.thrift;

import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.EncodingUtils;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;

/**
 * Search parameters.
 */
public class SearchOptions implements org.apache.thrift.TBase<SearchOptions, SearchOptions._Fields>, java.io.Serializable, Cloneable, Comparable<SearchOptions> {
  /**
   * Struct descriptor passed to writeStructBegin by the standard scheme; protocols that record
   * struct names write this name on the wire.
   */
  private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("SearchOptions");

  /**
   * Each descriptor pairs a wire id with its Thrift type; ids 1 to 4 must match the cases in
   * findByThriftId and in the standard reader's switch, or those fields would be skipped on read.
   */
  private static final org.apache.thrift.protocol.TField SEARCH_PHRASE_FIELD_DESC = new org.apache.thrift.protocol.TField("searchPhrase", org.apache.thrift.protocol.TType.STRING, (short)1);
  private static final org.apache.thrift.protocol.TField WILDCARD_FIELD_DESC = new org.apache.thrift.protocol.TField("wildcard", org.apache.thrift.protocol.TType.BOOL, (short)2);
  private static final org.apache.thrift.protocol.TField REGULAR_EXPRESSION_FIELD_DESC = new org.apache.thrift.protocol.TField("regularExpression", org.apache.thrift.protocol.TType.BOOL, (short)3);
  private static final org.apache.thrift.protocol.TField SEARCH_LIMIT_FIELD_DESC = new org.apache.thrift.protocol.TField("searchLimit", org.apache.thrift.protocol.TType.I32, (short)4);

  /**
   * Registry from scheme class to factory, filled once in the static block below; read and write
   * look the factory up with the protocol's getScheme result, and only the standard and tuple
   * schemes are registered.
   */
  private static final Map<Class<? extends IScheme>, SchemeFactory> schemes = new HashMap<Class<? extends IScheme>, SchemeFactory>();
  static {
    schemes.put(StandardScheme.class, new SearchOptionsStandardSchemeFactory());
    schemes.put(TupleScheme.class, new SearchOptionsTupleSchemeFactory());
  }

  /**
   * These fields are public, so callers can assign them directly, but a direct write to a
   * primitive does not set its isset bit; the tuple writer would then leave it out, while the
   * setters update both.
   */
  public String searchPhrase; // required
  public boolean wildcard; // required
  public boolean regularExpression; // required
  public int searchLimit; // required

  /**
   * The set of fields this struct contains, along with convenience methods for finding and manipulating them.
   */
  public enum _Fields implements org.apache.thrift.TFieldIdEnum {
    SEARCH_PHRASE((short)1, "searchPhrase"),
    WILDCARD((short)2, "wildcard"),
    REGULAR_EXPRESSION((short)3, "regularExpression"),
    SEARCH_LIMIT((short)4, "searchLimit");

    /**
     * Name lookup table built once from every constant and keyed by the wire field name, not the
     * Java constant name; for example "searchLimit" maps to SEARCH_LIMIT.
     */
    private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();

    static {
      for (_Fields field : EnumSet.allOf(_Fields.class)) {
        byName.put(field.getFieldName(), field);
      }
    }

    /**
     * Find the _Fields constant that matches fieldId, or null if its not found.
     */
    public static _Fields findByThriftId(int fieldId) {
      // Maps the numeric wire id to its constant; an unknown id yields null, so callers such as
      // fieldForId can tell that the struct has no such field.
      switch(fieldId) {
        case 1: // SEARCH_PHRASE
          return SEARCH_PHRASE;
        case 2: // WILDCARD
          return WILDCARD;
        case 3: // REGULAR_EXPRESSION
          return REGULAR_EXPRESSION;
        case 4: // SEARCH_LIMIT
          return SEARCH_LIMIT;
        default:
          return null;
      }
    }

    /**
     * Find the _Fields constant that matches fieldId, throwing an exception
     * if it is not found.
     */
    public static _Fields findByThriftIdOrThrow(int fieldId) {
      _Fields fields = findByThriftId(fieldId);
      // Turns the null from an unknown id into an IllegalArgumentException that names the id.
      if (fields == null) throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
      return fields;
    }

    /**
     * Find the _Fields constant that matches name, or null if its not found.
     */
    public static _Fields findByName(String name) {
      return byName.get(name);
    }

    private final short _thriftId;
    private final String _fieldName;

    _Fields(short thriftId, String fieldName) {
      _thriftId = thriftId;
      _fieldName = fieldName;
    }

    public short getThriftFieldId() {
      return _thriftId;
    }

    public String getFieldName() {
      return _fieldName;
    }
  }

  // isset id assignments
  private static final int __WILDCARD_ISSET_ID = 0;
  private static final int __REGULAREXPRESSION_ISSET_ID = 1;
  private static final int __SEARCHLIMIT_ISSET_ID = 2;
  /**
   * Holds the presence bits for the primitives: wildcard uses bit 0, regularExpression bit 1 and
   * searchLimit bit 2. For example, with wildcard and searchLimit set but not regularExpression,
   * the byte value is 5. searchPhrase has no bit, because null stands for unset.
   */
  private byte __isset_bitfield = 0;
  /**
   * Per-field metadata, kept in field order by the EnumMap, wrapped read-only and registered with
   * FieldMetaData so generic Thrift code can look up this struct's fields by class; every field
   * uses the default requirement type.
   */
  public static final Map<_Fields, FieldMetaData> metaDataMap;
  static {
    Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
    tmpMap.put(_Fields.SEARCH_PHRASE, new FieldMetaData("searchPhrase", org.apache.thrift.TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(org.apache.thrift.protocol.TType.STRING)));
    tmpMap.put(_Fields.WILDCARD, new FieldMetaData("wildcard", org.apache.thrift.TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(org.apache.thrift.protocol.TType.BOOL)));
    tmpMap.put(_Fields.REGULAR_EXPRESSION, new FieldMetaData("regularExpression", org.apache.thrift.TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(org.apache.thrift.protocol.TType.BOOL)));
    tmpMap.put(_Fields.SEARCH_LIMIT, new FieldMetaData("searchLimit", org.apache.thrift.TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(org.apache.thrift.protocol.TType.I32)));
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    FieldMetaData.addStructMetaDataMap(SearchOptions.class, metaDataMap);
  }

  public SearchOptions() {
  }

  /**
   * Marks all three primitive bits as set even when a value equals its default, such as false or
   * 0, so tuple writes include them; searchPhrase counts as set only if the argument is non-null.
   */
  public SearchOptions(
    String searchPhrase,
    boolean wildcard,
    boolean regularExpression,
    int searchLimit)
  {
    this();
    this.searchPhrase = searchPhrase;
    this.wildcard = wildcard;
    setWildcardIsSet(true);
    this.regularExpression = regularExpression;
    setRegularExpressionIsSet(true);
    this.searchLimit = searchLimit;
    setSearchLimitIsSet(true);
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public SearchOptions(SearchOptions other) {
    // Copying the whole byte carries over all three presence bits at once; String is immutable, so
    // sharing the phrase reference is enough for the copy.
    __isset_bitfield = other.__isset_bitfield;
    if (other.isSetSearchPhrase()) {
      this.searchPhrase = other.searchPhrase;
    }
    this.wildcard = other.wildcard;
    this.regularExpression = other.regularExpression;
    this.searchLimit = other.searchLimit;
  }

  public SearchOptions deepCopy() {
    return new SearchOptions(this);
  }

  /**
   * Returns the struct to the state of the no-argument constructor: phrase null, every bit
   * cleared, and the primitives back to false and 0.
   */
  public void clear() {
    this.searchPhrase = null;
    setWildcardIsSet(false);
    this.wildcard = false;
    setRegularExpressionIsSet(false);
    this.regularExpression = false;
    setSearchLimitIsSet(false);
    this.searchLimit = 0;
  }

  public String getSearchPhrase() {
    return this.searchPhrase;
  }

  public SearchOptions setSearchPhrase(String searchPhrase) {
    this.searchPhrase = searchPhrase;
    return this;
  }

  /**
   * Unsetting the phrase and setting it to null are the same thing, since presence is only the
   * null check in isSetSearchPhrase.
   */
  public void unsetSearchPhrase() {
    this.searchPhrase = null;
  }

  /** Returns true if field searchPhrase is set (has been assigned a value) and false otherwise */
  public boolean isSetSearchPhrase() {
    return this.searchPhrase != null;
  }

  /**
   * Passing true has no effect here; only a non-null value marks the phrase as set.
   */
  public void setSearchPhraseIsSet(boolean value) {
    if (!value) {
      this.searchPhrase = null;
    }
  }

  public boolean isWildcard() {
    return this.wildcard;
  }

  public SearchOptions setWildcard(boolean wildcard) {
    this.wildcard = wildcard;
    setWildcardIsSet(true);
    return this;
  }

  /**
   * Clears only the presence bit; the stored boolean keeps its value, is still returned by
   * isWildcard, and is still written by the standard scheme.
   */
  public void unsetWildcard() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __WILDCARD_ISSET_ID);
  }

  /** Returns true if field wildcard is set (has been assigned a value) and false otherwise */
  public boolean isSetWildcard() {
    return EncodingUtils.testBit(__isset_bitfield, __WILDCARD_ISSET_ID);
  }

  public void setWildcardIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __WILDCARD_ISSET_ID, value);
  }

  public boolean isRegularExpression() {
    return this.regularExpression;
  }

  public SearchOptions setRegularExpression(boolean regularExpression) {
    this.regularExpression = regularExpression;
    setRegularExpressionIsSet(true);
    return this;
  }

  public void unsetRegularExpression() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __REGULAREXPRESSION_ISSET_ID);
  }

  /** Returns true if field regularExpression is set (has been assigned a value) and false otherwise */
  public boolean isSetRegularExpression() {
    return EncodingUtils.testBit(__isset_bitfield, __REGULAREXPRESSION_ISSET_ID);
  }

  public void setRegularExpressionIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __REGULAREXPRESSION_ISSET_ID, value);
  }

  public int getSearchLimit() {
    return this.searchLimit;
  }

  public SearchOptions setSearchLimit(int searchLimit) {
    this.searchLimit = searchLimit;
    setSearchLimitIsSet(true);
    return this;
  }

  public void unsetSearchLimit() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __SEARCHLIMIT_ISSET_ID);
  }

  /** Returns true if field searchLimit is set (has been assigned a value) and false otherwise */
  public boolean isSetSearchLimit() {
    return EncodingUtils.testBit(__isset_bitfield, __SEARCHLIMIT_ISSET_ID);
  }

  public void setSearchLimitIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __SEARCHLIMIT_ISSET_ID, value);
  }

  /**
   * A null value unsets the field. Otherwise the Object is cast to the field's type, so a Long for
   * SEARCH_LIMIT, for example, throws ClassCastException. A Boolean or Integer is unboxed before
   * the typed setter marks the field set.
   */
  public void setFieldValue(_Fields field, Object value) {
    switch (field) {
    case SEARCH_PHRASE:
      if (value == null) {
        unsetSearchPhrase();
      } else {
        setSearchPhrase((String)value);
      }
      break;

    case WILDCARD:
      if (value == null) {
        unsetWildcard();
      } else {
        setWildcard((Boolean)value);
      }
      break;

    case REGULAR_EXPRESSION:
      if (value == null) {
        unsetRegularExpression();
      } else {
        setRegularExpression((Boolean)value);
      }
      break;

    case SEARCH_LIMIT:
      if (value == null) {
        unsetSearchLimit();
      } else {
        setSearchLimit((Integer)value);
      }
      break;

    }
  }

  /**
   * Primitives are boxed and returned whatever their isset bit, so an unset limit reads back as 0;
   * the trailing throw is reached only if the switch matches no case.
   */
  public Object getFieldValue(_Fields field) {
    switch (field) {
    case SEARCH_PHRASE:
      return getSearchPhrase();

    case WILDCARD:
      return Boolean.valueOf(isWildcard());

    case REGULAR_EXPRESSION:
      return Boolean.valueOf(isRegularExpression());

    case SEARCH_LIMIT:
      return Integer.valueOf(getSearchLimit());

    }
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(_Fields field) {
    // A null field is rejected with IllegalArgumentException before the switch is reached.
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
    case SEARCH_PHRASE:
      return isSetSearchPhrase();
    case WILDCARD:
      return isSetWildcard();
    case REGULAR_EXPRESSION:
      return isSetRegularExpression();
    case SEARCH_LIMIT:
      return isSetSearchLimit();
    }
    throw new IllegalStateException();
  }

  @Override
  public boolean equals(Object that) {
    if (that == null)
      return false;
    if (that instanceof SearchOptions)
      return this.equals((SearchOptions)that);
    return false;
  }

  /**
   * The phrase must be present on both sides or on neither, and then equal by String.equals. The
   * three primitives have their presence flags fixed to true, so they are compared by value alone
   * and their isset bits do not affect equality.
   */
  public boolean equals(SearchOptions that) {
    if (that == null)
      return false;

    boolean this_present_searchPhrase = true && this.isSetSearchPhrase();
    boolean that_present_searchPhrase = true && that.isSetSearchPhrase();
    if (this_present_searchPhrase || that_present_searchPhrase) {
      if (!(this_present_searchPhrase && that_present_searchPhrase))
        return false;
      if (!this.searchPhrase.equals(that.searchPhrase))
        return false;
    }

    boolean this_present_wildcard = true;
    boolean that_present_wildcard = true;
    if (this_present_wildcard || that_present_wildcard) {
      if (!(this_present_wildcard && that_present_wildcard))
        return false;
      if (this.wildcard != that.wildcard)
        return false;
    }

    boolean this_present_regularExpression = true;
    boolean that_present_regularExpression = true;
    if (this_present_regularExpression || that_present_regularExpression) {
      if (!(this_present_regularExpression && that_present_regularExpression))
        return false;
      if (this.regularExpression != that.regularExpression)
        return false;
    }

    boolean this_present_searchLimit = true;
    boolean that_present_searchLimit = true;
    if (this_present_searchLimit || that_present_searchLimit) {
      if (!(this_present_searchLimit && that_present_searchLimit))
        return false;
      if (this.searchLimit != that.searchLimit)
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    return 0;
  }

  @Override
  public int compareTo(SearchOptions other) {
    // Objects of different runtime classes are ordered by class name before any field is looked
    // at.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

    // Fields are compared in id order. For each field, an unset value sorts before a set one,
    // because Boolean false is less than true, and values are compared only when both are set. For
    // example, a struct with a null phrase sorts below one whose phrase is "a", whatever the other
    // fields hold; with equal phrases, wildcard false sorts before true.
    lastComparison = Boolean.valueOf(isSetSearchPhrase()).compareTo(other.isSetSearchPhrase());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetSearchPhrase()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.searchPhrase, other.searchPhrase);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetWildcard()).compareTo(other.isSetWildcard());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetWildcard()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.wildcard, other.wildcard);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetRegularExpression()).compareTo(other.isSetRegularExpression());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetRegularExpression()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.regularExpression, other.regularExpression);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetSearchLimit()).compareTo(other.isSetSearchLimit());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetSearchLimit()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.searchLimit, other.searchLimit);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  public _Fields fieldForId(int fieldId) {
    return _Fields.findByThriftId(fieldId);
  }

  public void read(org.apache.thrift.protocol.TProtocol iprot) throws org.apache.thrift.TException {
    // Dispatches on the protocol's scheme class, so a tuple protocol gets the tuple reader and the
    // standard scheme handles the rest; write below uses the same lookup.
    schemes.get(iprot.getScheme()).getScheme().read(iprot, this);
  }

  public void write(org.apache.thrift.protocol.TProtocol oprot) throws org.apache.thrift.TException {
    schemes.get(oprot.getScheme()).getScheme().write(oprot, this);
  }

  /**
   * Prints every field, including unset primitives at their current values, and an unset phrase as
   * null; a fresh struct prints SearchOptions(searchPhrase:null, wildcard:false,
   * regularExpression:false, searchLimit:0).
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("SearchOptions(");
    boolean first = true;

    sb.append("searchPhrase:");
    if (this.searchPhrase == null) {
      sb.append("null");
    } else {
      sb.append(this.searchPhrase);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("wildcard:");
    sb.append(this.wildcard);
    first = false;
    if (!first) sb.append(", ");
    sb.append("regularExpression:");
    sb.append(this.regularExpression);
    first = false;
    if (!first) sb.append(", ");
    sb.append("searchLimit:");
    sb.append(this.searchLimit);
    first = false;
    sb.append(")");
    return sb.toString();
  }

  public void validate() throws org.apache.thrift.TException {
  }

  /**
   * Java serialization writes the struct with TCompactProtocol over the object stream instead of
   * default field serialization, and wraps any TException in the IOException that
   * ObjectOutputStream callers expect.
   */
  private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException {
    try {
      write(new org.apache.thrift.protocol.TCompactProtocol(new org.apache.thrift.transport.TIOStreamTransport(out)));
    } catch (org.apache.thrift.TException te) {
      throw new java.io.IOException(te);
    }
  }

  /**
   * The read side must use the same compact protocol as writeObject, since the stream holds only
   * Thrift-encoded bytes.
   */
  private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
    try {
      // Java deserialization skips field initializers, so the isset bits must be reset here.
      __isset_bitfield = 0;
      read(new org.apache.thrift.protocol.TCompactProtocol(new org.apache.thrift.transport.TIOStreamTransport(in)));
    } catch (org.apache.thrift.TException te) {
      throw new java.io.IOException(te);
    }
  }

  /**
   * Each call creates a new scheme object; the scheme class has no fields, so separate reads and
   * writes share no state through it.
   */
  private static class SearchOptionsStandardSchemeFactory implements SchemeFactory {
    public SearchOptionsStandardScheme getScheme() {
      return new SearchOptionsStandardScheme();
    }
  }

  private static class SearchOptionsStandardScheme extends StandardScheme<SearchOptions> {

    /**
     * Reads field headers until the STOP marker. A known id is accepted only with its expected
     * wire type; a mismatched type or an unknown id is skipped with TProtocolUtil.skip, so
     * unexpected fields from a peer do not abort the read. Fields absent from the input keep the
     * value and bit the struct already had.
     */
    public void read(org.apache.thrift.protocol.TProtocol iprot, SearchOptions struct) throws org.apache.thrift.TException {
      org.apache.thrift.protocol.TField schemeField;
      iprot.readStructBegin();
      while (true)
      {
        schemeField = iprot.readFieldBegin();
        if (schemeField.type == org.apache.thrift.protocol.TType.STOP) { 
          break;
        }
        switch (schemeField.id) {
          case 1: // SEARCH_PHRASE
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              struct.searchPhrase = iprot.readString();
              struct.setSearchPhraseIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 2: // WILDCARD
            if (schemeField.type == org.apache.thrift.protocol.TType.BOOL) {
              struct.wildcard = iprot.readBool();
              struct.setWildcardIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 3: // REGULAR_EXPRESSION
            if (schemeField.type == org.apache.thrift.protocol.TType.BOOL) {
              struct.regularExpression = iprot.readBool();
              struct.setRegularExpressionIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 4: // SEARCH_LIMIT
            if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
              struct.searchLimit = iprot.readI32();
              struct.setSearchLimitIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          default:
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
        }
        // readFieldEnd runs after every field, including skipped ones, to keep the protocol's
        // framing in step.
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

      struct.validate();
    }

    /**
     * The phrase is written only when non-null, while the three primitives are written every time,
     * regardless of their isset bits. The closing STOP field lets the reader's loop end.
     */
    public void write(org.apache.thrift.protocol.TProtocol oprot, SearchOptions struct) throws org.apache.thrift.TException {
      struct.validate();

      oprot.writeStructBegin(STRUCT_DESC);
      if (struct.searchPhrase != null) {
        oprot.writeFieldBegin(SEARCH_PHRASE_FIELD_DESC);
        oprot.writeString(struct.searchPhrase);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldBegin(WILDCARD_FIELD_DESC);
      oprot.writeBool(struct.wildcard);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(REGULAR_EXPRESSION_FIELD_DESC);
      oprot.writeBool(struct.regularExpression);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(SEARCH_LIMIT_FIELD_DESC);
      oprot.writeI32(struct.searchLimit);
      oprot.writeFieldEnd();
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  private static class SearchOptionsTupleSchemeFactory implements SchemeFactory {
    public SearchOptionsTupleScheme getScheme() {
      return new SearchOptionsTupleScheme();
    }
  }

  private static class SearchOptionsTupleScheme extends TupleScheme<SearchOptions> {

    @Override
    public void write(org.apache.thrift.protocol.TProtocol prot, SearchOptions struct) throws org.apache.thrift.TException {
      TTupleProtocol oprot = (TTupleProtocol) prot;
      BitSet optionals = new BitSet();
      if (struct.isSetSearchPhrase()) {
        optionals.set(0);
      }
      if (struct.isSetWildcard()) {
        optionals.set(1);
      }
      if (struct.isSetRegularExpression()) {
        optionals.set(2);
      }
      if (struct.isSetSearchLimit()) {
        optionals.set(3);
      }
      oprot.writeBitSet(optionals, 4);
      if (struct.isSetSearchPhrase()) {
        oprot.writeString(struct.searchPhrase);
      }
      if (struct.isSetWildcard()) {
        oprot.writeBool(struct.wildcard);
      }
      if (struct.isSetRegularExpression()) {
        oprot.writeBool(struct.regularExpression);
      }
      if (struct.isSetSearchLimit()) {
        oprot.writeI32(struct.searchLimit);
      }
    }

    @Override
    public void read(org.apache.thrift.protocol.TProtocol prot, SearchOptions struct) throws org.apache.thrift.TException {
      TTupleProtocol iprot = (TTupleProtocol) prot;
      BitSet incoming = iprot.readBitSet(4);
      if (incoming.get(0)) {
        struct.searchPhrase = iprot.readString();
        struct.setSearchPhraseIsSet(true);
      }
      if (incoming.get(1)) {
        struct.wildcard = iprot.readBool();
        struct.setWildcardIsSet(true);
      }
      if (incoming.get(2)) {
        struct.regularExpression = iprot.readBool();
        struct.setRegularExpressionIsSet(true);
      }
      if (incoming.get(3)) {
        struct.searchLimit = iprot.readI32();
        struct.setSearchLimitIsSet(true);
      }
    }
  }

}
