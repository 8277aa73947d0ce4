/*
 * Carries three optional lists (two of 64-bit ids and one of 32-bit scores) and converts them to
 * and from Thrift protocols. A field counts as set exactly when its list is non-null, and
 * equality, ordering and both wire formats all key off that test. read and write look up a scheme
 * factory by the protocol's scheme class: the standard scheme writes tagged fields ended by a stop
 * marker, while the tuple scheme writes a presence bitmask followed by bare counts and values.
 * Java serialization is routed through the compact protocol, so it goes through the
 * standard-scheme code rather than default field serialization.
 */
package com.zenribex.surroundscm.thrift;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldRequirementType;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.meta_data.ListMetaData;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;
import org.apache.thrift.transport.TIOStreamTransport;

public class SearchBranchResult implements org.apache.thrift.TBase<SearchBranchResult, SearchBranchResult._Fields>, java.io.Serializable, Cloneable, Comparable<SearchBranchResult> {
  private static final TStruct STRUCT_DESC = new TStruct("SearchBranchResult");

  /**
   * Field ids 1 to 3 here must agree with the _Fields constants and with the case labels in the
   * standard scheme's read, or fields will be skipped as unknown on the way in.
   */
  private static final TField BRANCH_FILE_IDS_FIELD_DESC = new TField("branchFileIds", TType.LIST, (short)1);
  private static final TField ARCHIVE_FILE_IDS_FIELD_DESC = new TField("archiveFileIds", TType.LIST, (short)2);
  private static final TField HIT_SCORES_FIELD_DESC = new TField("hitScores", TType.LIST, (short)3);

  /**
   * Keyed by the scheme class a protocol reports from getScheme(); read and write fetch their
   * factory from this map, so a protocol reporting any other scheme class gets null from the
   * lookup.
   */
  private static final Map<Class<? extends IScheme>, SchemeFactory> schemes = new HashMap<Class<? extends IScheme>, SchemeFactory>();
  static {
    schemes.put(StandardScheme.class, new SearchBranchResultStandardSchemeFactory());
    schemes.put(TupleScheme.class, new SearchBranchResultTupleSchemeFactory());
  }

  /**
   * Public and directly assignable; assigning null here is the same as unsetting the field.
   */
  public List<Long> branchFileIds;
  public List<Long> archiveFileIds;
  public List<Integer> hitScores;

  /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
  public enum _Fields implements org.apache.thrift.TFieldIdEnum {
    BRANCH_FILE_IDS((short)1, "branchFileIds"),
    ARCHIVE_FILE_IDS((short)2, "archiveFileIds"),
    HIT_SCORES((short)3, "hitScores");

    /**
     * Filled once in the static block below from every constant, so findByName only resolves the
     * exact wire names listed in the constructors.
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
      // Ids are the wire field ids, not ordinals; for example 3 maps to HIT_SCORES and 0 or 4
      // return null.
      switch(fieldId) {
        case 1: // BRANCH_FILE_IDS
          return BRANCH_FILE_IDS;
        case 2: // ARCHIVE_FILE_IDS
          return ARCHIVE_FILE_IDS;
        case 3: // HIT_SCORES
          return HIT_SCORES;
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

  public static final Map<_Fields, FieldMetaData> metaDataMap;
  static {
    Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
    // Element metadata for both id lists carries the typedef name as given, while hitScores uses
    // plain i32 elements.
    tmpMap.put(_Fields.BRANCH_FILE_IDS, new FieldMetaData("branchFileIds", TFieldRequirementType.DEFAULT, 
        new ListMetaData(TType.LIST, 
            new FieldValueMetaData(TType.I64, "ThriftRecordID"))));
    tmpMap.put(_Fields.ARCHIVE_FILE_IDS, new FieldMetaData("archiveFileIds", TFieldRequirementType.DEFAULT, 
        new ListMetaData(TType.LIST, 
            new FieldValueMetaData(TType.I64, "ThriftRecordID"))));
    tmpMap.put(_Fields.HIT_SCORES, new FieldMetaData("hitScores", TFieldRequirementType.DEFAULT, 
        new ListMetaData(TType.LIST, 
            new FieldValueMetaData(TType.I32))));
    // Wrapped read-only and then registered with the Thrift library's global metadata registry
    // under this class.
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    FieldMetaData.addStructMetaDataMap(SearchBranchResult.class, metaDataMap);
  }

  public SearchBranchResult() {
  }

  public SearchBranchResult(
    List<Long> branchFileIds,
    List<Long> archiveFileIds,
    List<Integer> hitScores)
  {
    this();
    // Stores the caller's list references as passed, so later changes to those lists show through
    // this object.
    this.branchFileIds = branchFileIds;
    this.archiveFileIds = archiveFileIds;
    this.hitScores = hitScores;
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public SearchBranchResult(SearchBranchResult other) {
    // Copies each set list into a new ArrayList, so adding to or removing from the copy leaves the
    // source untouched; unset fields stay null in the copy.
    if (other.isSetBranchFileIds()) {
      List<Long> __this__branchFileIds = new ArrayList<Long>(other.branchFileIds.size());
      for (Long other_element : other.branchFileIds) {
        __this__branchFileIds.add(other_element);
      }
      this.branchFileIds = __this__branchFileIds;
    }
    if (other.isSetArchiveFileIds()) {
      List<Long> __this__archiveFileIds = new ArrayList<Long>(other.archiveFileIds.size());
      for (Long other_element : other.archiveFileIds) {
        __this__archiveFileIds.add(other_element);
      }
      this.archiveFileIds = __this__archiveFileIds;
    }
    if (other.isSetHitScores()) {
      // Same effect as the element loops above: a new list holding the same boxed values.
      List<Integer> __this__hitScores = new ArrayList<Integer>(other.hitScores);
      this.hitScores = __this__hitScores;
    }
  }

  @Override
  public SearchBranchResult deepCopy() {
    return new SearchBranchResult(this);
  }

  @Override
  public void clear() {
    // Resets all three fields to the unset state; it does not empty lists that other code may
    // still hold.
    this.branchFileIds = null;
    this.archiveFileIds = null;
    this.hitScores = null;
  }

  public int getBranchFileIdsSize() {
    // Reports 0 both for an unset field and for a set but empty list, so use isSetBranchFileIds to
    // tell the two apart.
    return (this.branchFileIds == null) ? 0 : this.branchFileIds.size();
  }

  public java.util.Iterator<Long> getBranchFileIdsIterator() {
    // Returns null, not an empty iterator, when the field is unset, so callers must check before
    // looping.
    return (this.branchFileIds == null) ? null : this.branchFileIds.iterator();
  }

  public void addToBranchFileIds(long elem) {
    // Creates the list on first add, which also marks the field as set; two adds from unset give a
    // two-element list.
    if (this.branchFileIds == null) {
      this.branchFileIds = new ArrayList<Long>();
    }
    this.branchFileIds.add(elem);
  }

  public List<Long> getBranchFileIds() {
    return this.branchFileIds;
  }

  /**
   * Returns this so calls can be chained; the list is kept by reference, and passing null unsets
   * the field.
   */
  public SearchBranchResult setBranchFileIds(List<Long> branchFileIds) {
    this.branchFileIds = branchFileIds;
    return this;
  }

  public void unsetBranchFileIds() {
    this.branchFileIds = null;
  }

  /** Returns true if field branchFileIds is set (has been assigned a value) and false otherwise */
  public boolean isSetBranchFileIds() {
    return this.branchFileIds != null;
  }

  /**
   * Passing true has no effect because presence is derived from the list being non-null; only
   * false changes state, by dropping the list.
   */
  public void setBranchFileIdsIsSet(boolean value) {
    if (!value) {
      this.branchFileIds = null;
    }
  }

  public int getArchiveFileIdsSize() {
    return (this.archiveFileIds == null) ? 0 : this.archiveFileIds.size();
  }

  public java.util.Iterator<Long> getArchiveFileIdsIterator() {
    return (this.archiveFileIds == null) ? null : this.archiveFileIds.iterator();
  }

  /**
   * Creates the list lazily like addToBranchFileIds, so the first add flips isSetArchiveFileIds to
   * true.
   */
  public void addToArchiveFileIds(long elem) {
    if (this.archiveFileIds == null) {
      this.archiveFileIds = new ArrayList<Long>();
    }
    this.archiveFileIds.add(elem);
  }

  public List<Long> getArchiveFileIds() {
    return this.archiveFileIds;
  }

  public SearchBranchResult setArchiveFileIds(List<Long> archiveFileIds) {
    this.archiveFileIds = archiveFileIds;
    return this;
  }

  public void unsetArchiveFileIds() {
    this.archiveFileIds = null;
  }

  /** Returns true if field archiveFileIds is set (has been assigned a value) and false otherwise */
  public boolean isSetArchiveFileIds() {
    return this.archiveFileIds != null;
  }

  /**
   * Only false has an effect; true cannot mark the field set without a list to hold.
   */
  public void setArchiveFileIdsIsSet(boolean value) {
    if (!value) {
      this.archiveFileIds = null;
    }
  }

  public int getHitScoresSize() {
    return (this.hitScores == null) ? 0 : this.hitScores.size();
  }

  public java.util.Iterator<Integer> getHitScoresIterator() {
    return (this.hitScores == null) ? null : this.hitScores.iterator();
  }

  /**
   * Boxes each int on add; the list is created on first use, which sets the field.
   */
  public void addToHitScores(int elem) {
    if (this.hitScores == null) {
      this.hitScores = new ArrayList<Integer>();
    }
    this.hitScores.add(elem);
  }

  public List<Integer> getHitScores() {
    return this.hitScores;
  }

  public SearchBranchResult setHitScores(List<Integer> hitScores) {
    this.hitScores = hitScores;
    return this;
  }

  public void unsetHitScores() {
    this.hitScores = null;
  }

  /** Returns true if field hitScores is set (has been assigned a value) and false otherwise */
  public boolean isSetHitScores() {
    return this.hitScores != null;
  }

  /**
   * Only false has an effect, dropping the list; true leaves the field as it is.
   */
  public void setHitScoresIsSet(boolean value) {
    if (!value) {
      this.hitScores = null;
    }
  }

  /**
   * Generic setter used by reflective Thrift code; the unchecked cast means a list of the wrong
   * element type is accepted here and only fails later when elements are read back as Long or
   * Integer.
   */
  public void setFieldValue(_Fields field, Object value) {
    switch (field) {
    case BRANCH_FILE_IDS:
      if (value == null) {
        unsetBranchFileIds();
      } else {
        setBranchFileIds((List<Long>)value);
      }
      break;

    case ARCHIVE_FILE_IDS:
      if (value == null) {
        unsetArchiveFileIds();
      } else {
        setArchiveFileIds((List<Long>)value);
      }
      break;

    case HIT_SCORES:
      if (value == null) {
        unsetHitScores();
      } else {
        setHitScores((List<Integer>)value);
      }
      break;

    }
  }

  /**
   * Returns the live list, or null when unset; the trailing throw is reached only for a constant
   * with no case.
   */
  public Object getFieldValue(_Fields field) {
    switch (field) {
    case BRANCH_FILE_IDS:
      return getBranchFileIds();

    case ARCHIVE_FILE_IDS:
      return getArchiveFileIds();

    case HIT_SCORES:
      return getHitScores();

    }
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(_Fields field) {
    // Rejects null before the switch, which would otherwise throw a NullPointerException on the
    // enum.
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
    case BRANCH_FILE_IDS:
      return isSetBranchFileIds();
    case ARCHIVE_FILE_IDS:
      return isSetArchiveFileIds();
    case HIT_SCORES:
      return isSetHitScores();
    }
    throw new IllegalStateException();
  }

  @Override
  public boolean equals(Object that) {
    if (that == null)
      return false;
    if (that instanceof SearchBranchResult)
      return this.equals((SearchBranchResult)that);
    return false;
  }

  /**
   * For each field, two unset lists match, one set and one unset do not, and two set lists compare
   * with List.equals; an empty list therefore differs from an unset one.
   */
  public boolean equals(SearchBranchResult that) {
    if (that == null)
      return false;

    boolean this_present_branchFileIds = true && this.isSetBranchFileIds();
    boolean that_present_branchFileIds = true && that.isSetBranchFileIds();
    if (this_present_branchFileIds || that_present_branchFileIds) {
      if (!(this_present_branchFileIds && that_present_branchFileIds))
        return false;
      if (!this.branchFileIds.equals(that.branchFileIds))
        return false;
    }

    boolean this_present_archiveFileIds = true && this.isSetArchiveFileIds();
    boolean that_present_archiveFileIds = true && that.isSetArchiveFileIds();
    if (this_present_archiveFileIds || that_present_archiveFileIds) {
      if (!(this_present_archiveFileIds && that_present_archiveFileIds))
        return false;
      if (!this.archiveFileIds.equals(that.archiveFileIds))
        return false;
    }

    boolean this_present_hitScores = true && this.isSetHitScores();
    boolean that_present_hitScores = true && that.isSetHitScores();
    if (this_present_hitScores || that_present_hitScores) {
      if (!(this_present_hitScores && that_present_hitScores))
        return false;
      if (!this.hitScores.equals(that.hitScores))
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    return 0;
  }

  @Override
  public int compareTo(SearchBranchResult other) {
    // Only a subclass instance can fail this check; in that case ordering falls back to class
    // names.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

    // Boolean ordering puts unset before set for each field, so an object lacking branchFileIds
    // sorts ahead of any that has it, whatever the later fields hold.
    lastComparison = Boolean.valueOf(isSetBranchFileIds()).compareTo(other.isSetBranchFileIds());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetBranchFileIds()) {
      // Reached only when both sides are set, because the presence comparison above already
      // returned on a mismatch; list comparison itself is left to TBaseHelper.
      lastComparison = TBaseHelper.compareTo(this.branchFileIds, other.branchFileIds);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetArchiveFileIds()).compareTo(other.isSetArchiveFileIds());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetArchiveFileIds()) {
      lastComparison = TBaseHelper.compareTo(this.archiveFileIds, other.archiveFileIds);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetHitScores()).compareTo(other.isSetHitScores());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetHitScores()) {
      lastComparison = TBaseHelper.compareTo(this.hitScores, other.hitScores);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  public _Fields fieldForId(int fieldId) {
    return _Fields.findByThriftId(fieldId);
  }

  public void read(TProtocol iprot) throws TException {
    // Chooses standard or tuple encoding from the protocol's scheme class and decodes into this
    // instance in place.
    schemes.get(iprot.getScheme()).getScheme().read(iprot, this);
  }

  public void write(TProtocol oprot) throws TException {
    schemes.get(oprot.getScheme()).getScheme().write(oprot, this);
  }

  @Override
  public String toString() {
    // Unset lists print as "null" and set lists use the list's own toString, so an empty list
    // shows as [].
    StringBuilder sb = new StringBuilder("SearchBranchResult(");
    boolean first = true;

    sb.append("branchFileIds:");
    if (this.branchFileIds == null) {
      sb.append("null");
    } else {
      sb.append(this.branchFileIds);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("archiveFileIds:");
    if (this.archiveFileIds == null) {
      sb.append("null");
    } else {
      sb.append(this.archiveFileIds);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("hitScores:");
    if (this.hitScores == null) {
      sb.append("null");
    } else {
      sb.append(this.hitScores);
    }
    first = false;
    sb.append(")");
    return sb.toString();
  }

  public void validate() throws TException {
  }

  /**
   * Java serialization writes the Thrift compact encoding to the stream and wraps any Thrift
   * failure in an IOException.
   */
  private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException {
    try {
      write(new TCompactProtocol(new TIOStreamTransport(out)));
    } catch (TException te) {
      throw new java.io.IOException(te);
    }
  }

  /**
   * Fills the instance by decoding the compact encoding, so the stream must hold what writeObject
   * produced.
   */
  private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
    try {
      read(new TCompactProtocol(new TIOStreamTransport(in)));
    } catch (TException te) {
      throw new java.io.IOException(te);
    }
  }

  private static class SearchBranchResultStandardSchemeFactory implements SchemeFactory {
    public SearchBranchResultStandardScheme getScheme() {
      return new SearchBranchResultStandardScheme();
    }
  }

  private static class SearchBranchResultStandardScheme extends StandardScheme<SearchBranchResult> {

    /**
     * Reads fields in whatever order they arrive until a STOP field; an id matched with the wrong
     * wire type, or an unknown id, is skipped rather than rejected. Fields absent from the stream
     * keep their previous values, since nothing here clears the struct first.
     */
    public void read(TProtocol iprot, SearchBranchResult struct) throws TException {
      TField schemeField;
      iprot.readStructBegin();
      while (true)
      {
        schemeField = iprot.readFieldBegin();
        if (schemeField.type == TType.STOP) { 
          break;
        }
        switch (schemeField.id) {
          case 1: // BRANCH_FILE_IDS
            if (schemeField.type == TType.LIST) {
              {
                TList _list0 = iprot.readListBegin();
                // Each list field that appears replaces any existing list with a fresh one
                // presized from the declared count; a count of 0 still yields an empty, set list.
                struct.branchFileIds = new ArrayList<Long>(_list0.size);
                long _elem1;
                for (int _i2 = 0; _i2 < _list0.size; ++_i2)
                {
                  _elem1 = iprot.readI64();
                  struct.branchFileIds.add(_elem1);
                }
                iprot.readListEnd();
              }
              // No-op for true, since assigning the list above already marked the field set.
              struct.setBranchFileIdsIsSet(true);
            } else { 
              // Same field id but not a list: the value is consumed and discarded so the reader
              // stays aligned with the next field.
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 2: // ARCHIVE_FILE_IDS
            if (schemeField.type == TType.LIST) {
              {
                TList _list3 = iprot.readListBegin();
                struct.archiveFileIds = new ArrayList<Long>(_list3.size);
                long _elem4;
                for (int _i5 = 0; _i5 < _list3.size; ++_i5)
                {
                  _elem4 = iprot.readI64();
                  struct.archiveFileIds.add(_elem4);
                }
                iprot.readListEnd();
              }
              struct.setArchiveFileIdsIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 3: // HIT_SCORES
            if (schemeField.type == TType.LIST) {
              {
                TList _list6 = iprot.readListBegin();
                struct.hitScores = new ArrayList<Integer>(_list6.size);
                int _elem7;
                for (int _i8 = 0; _i8 < _list6.size; ++_i8)
                {
                  _elem7 = iprot.readI32();
                  struct.hitScores.add(_elem7);
                }
                iprot.readListEnd();
              }
              struct.setHitScoresIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          default:
            TProtocolUtil.skip(iprot, schemeField.type);
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();
      struct.validate();
    }

    public void write(TProtocol oprot, SearchBranchResult struct) throws TException {
      struct.validate();

      oprot.writeStructBegin(STRUCT_DESC);
      // Unset fields are omitted from the output entirely, while an empty list is written as a
      // list header with size 0 and so survives a round trip as set.
      if (struct.branchFileIds != null) {
        oprot.writeFieldBegin(BRANCH_FILE_IDS_FIELD_DESC);
        {
          // The header's element type and count come from the list itself; a null element in the
          // list fails when it is unboxed to long in the loop below.
          oprot.writeListBegin(new TList(TType.I64, struct.branchFileIds.size()));
          for (long _iter9 : struct.branchFileIds)
          {
            oprot.writeI64(_iter9);
          }
          oprot.writeListEnd();
        }
        oprot.writeFieldEnd();
      }
      if (struct.archiveFileIds != null) {
        oprot.writeFieldBegin(ARCHIVE_FILE_IDS_FIELD_DESC);
        {
          oprot.writeListBegin(new TList(TType.I64, struct.archiveFileIds.size()));
          for (long _iter10 : struct.archiveFileIds)
          {
            oprot.writeI64(_iter10);
          }
          oprot.writeListEnd();
        }
        oprot.writeFieldEnd();
      }
      if (struct.hitScores != null) {
        oprot.writeFieldBegin(HIT_SCORES_FIELD_DESC);
        {
          oprot.writeListBegin(new TList(TType.I32, struct.hitScores.size()));
          for (int _iter11 : struct.hitScores)
          {
            oprot.writeI32(_iter11);
          }
          oprot.writeListEnd();
        }
        oprot.writeFieldEnd();
      }
      // The stop marker is what ends the read loop on the other side; without it the reader would
      // run into whatever bytes follow.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  private static class SearchBranchResultTupleSchemeFactory implements SchemeFactory {
    public SearchBranchResultTupleScheme getScheme() {
      return new SearchBranchResultTupleScheme();
    }
  }

  /**
   * Denser encoding with no field ids or type tags: a three-bit mask says which lists follow, and
   * both sides must agree on the field order and count exactly.
   */
  private static class SearchBranchResultTupleScheme extends TupleScheme<SearchBranchResult> {

    @Override
    public void write(TProtocol prot, SearchBranchResult struct) throws TException {
      TTupleProtocol oprot = (TTupleProtocol) prot;
      // Bit 0 is branchFileIds, bit 1 archiveFileIds and bit 2 hitScores; for example, ids set,
      // archive unset and scores set gives bits 0 and 2.
      BitSet optionals = new BitSet();
      if (struct.isSetBranchFileIds()) {
        optionals.set(0);
      }
      if (struct.isSetArchiveFileIds()) {
        optionals.set(1);
      }
      if (struct.isSetHitScores()) {
        optionals.set(2);
      }
      // Written with a fixed width of 3 to match readBitSet(3) in read.
      oprot.writeBitSet(optionals, 3);
      if (struct.isSetBranchFileIds()) {
        {
          // Each present list is written as an i32 count followed by that many values, with no
          // element-type marker, in bit order.
          oprot.writeI32(struct.branchFileIds.size());
          for (long _iter12 : struct.branchFileIds)
          {
            oprot.writeI64(_iter12);
          }
        }
      }
      if (struct.isSetArchiveFileIds()) {
        {
          oprot.writeI32(struct.archiveFileIds.size());
          for (long _iter13 : struct.archiveFileIds)
          {
            oprot.writeI64(_iter13);
          }
        }
      }
      if (struct.isSetHitScores()) {
        {
          oprot.writeI32(struct.hitScores.size());
          for (int _iter14 : struct.hitScores)
          {
            oprot.writeI32(_iter14);
          }
        }
      }
    }

    @Override
    public void read(TProtocol prot, SearchBranchResult struct) throws TException {
      TTupleProtocol iprot = (TTupleProtocol) prot;
      // Must read the same three-bit mask before any list data, since the counts and values that
      // follow carry no field ids.
      BitSet incoming = iprot.readBitSet(3);
      if (incoming.get(0)) {
        {
          // The TList is built locally from the count just read; no list header is read from the
          // stream, matching the bare count that write emits.
          TList _list15 = new TList(TType.I64, iprot.readI32());
          struct.branchFileIds = new ArrayList<Long>(_list15.size);
          long _elem16;
          for (int _i17 = 0; _i17 < _list15.size; ++_i17)
          {
            _elem16 = iprot.readI64();
            struct.branchFileIds.add(_elem16);
          }
        }
        // Bits left clear leave the corresponding field untouched, so a reused instance keeps any
        // list it already had.
        struct.setBranchFileIdsIsSet(true);
      }
      if (incoming.get(1)) {
        {
          TList _list18 = new TList(TType.I64, iprot.readI32());
          struct.archiveFileIds = new ArrayList<Long>(_list18.size);
          long _elem19;
          for (int _i20 = 0; _i20 < _list18.size; ++_i20)
          {
            _elem19 = iprot.readI64();
            struct.archiveFileIds.add(_elem19);
          }
        }
        struct.setArchiveFileIdsIsSet(true);
      }
      if (incoming.get(2)) {
        {
          // Scores are read as i32 values in the same position write used, after both id lists.
          TList _list21 = new TList(TType.I32, iprot.readI32());
          struct.hitScores = new ArrayList<Integer>(_list21.size);
          int _elem22;
          for (int _i23 = 0; _i23 < _list21.size; ++_i23)
          {
            _elem22 = iprot.readI32();
            struct.hitScores.add(_elem22);
          }
        }
        struct.setHitScoresIsSet(true);
      }
    }
  }

}
