/*
 * Builds a small in-memory tree from an XmlPullParser stream. parseXml walks the events once and
 * turns the first start tag into the root record. Each later start tag it meets goes to the
 * recursive parseXmlTag, which consumes that element's whole subtree and returns it. The root and
 * the list of the root's direct children are stored in the shared mDocument, which the lookup and
 * print methods read afterwards, so parseXml must run before them. Two small helpers fill
 * attribute maps and text, turning missing values into empty ones, and clear drops the stored
 * document.
 */
package com.galtevan.tools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * XML文件解析类
 */
public class BingoXmlParser {
	/**
	 * Holds the name given to the constructor plus the root and child records that parseXml fills;
	 * set to null by clear.
	 */
	private BingoXmlDocument mDocument = new BingoXmlDocument();
	/**
	 * Same record as mDocument.rootTag; null until parseXml sees a start tag, and null again after
	 * clear.
	 */
	private BingoXmlTag mRootTag;
	
	/**
	 * 构造器
	 * @param fileName	解析文件名
	 */
	public BingoXmlParser(String fileName) {
		mDocument.name = fileName;
	}
	
	/**
	 * 清除数据
	 */
	public void clear () {
		// After this, getDocument and getRootTag return null, and the document name given to the
		// constructor is no longer kept.
		mDocument = null;
		mRootTag = null;
	}
	
	/**
	 * 执行解析xml文件的操作
	 * @param parser
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public void parseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {  
    	if(parser == null) {
    		return;
    	}
		// Collects only the root's direct children, since deeper elements are consumed inside
		// parseXmlTag.
		ArrayList<BingoXmlTag> allTagList = new ArrayList<BingoXmlTag>();
        // 解析xml的事件标识
        int eventType = parser.getEventType();    
        // 起始元素的标记名称
        String tagName = "";
        // 起始元素的层级
        int orgDepth = parser.getDepth();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {            
            switch (eventType) 
            {
            case XmlPullParser.START_DOCUMENT:    //开始解析xml文件
                break;
            case XmlPullParser.START_TAG:         //开始解析xml元素标记
            {
            	// 根
            	if(tagName.length() == 0) {
            		// An empty tagName means no element has been seen yet, so the first start tag
            		// becomes the root; after that tagName holds the last start tag's name and
            		// this branch is not taken again for named elements.
            		tagName = parser.getName();
            		mRootTag = new BingoXmlTag();
            		mRootTag.tagName = parser.getName();
            		mRootTag.text = buildText(parser);
            		int attrCount = parser.getAttributeCount();
                    if(attrCount > 0) {
                    	HashMap<String, String> attributeArray = buildAttributeArray(attrCount, parser);
                    	mRootTag.attrsArray = attributeArray;
                    }
                    mDocument.rootTag = mRootTag;
            	}
            	else {
	        		tagName = parser.getName();
	        		int depth = parser.getDepth();
	        		// Each call to parseXmlTag returns with the parser on that child's end tag, so
	        		// the next() at the bottom of the loop steps past it.
	        		if(depth != orgDepth) {
	        			try {
							BingoXmlTag tag = parseXmlTag(parser);
							allTagList.add(tag);
						} catch (Exception e) {
							e.printStackTrace();
						} 
	        		}
            	}
                break;
            }
            case XmlPullParser.END_TAG:           //结束解析某个元素标记
            {
                // Children's end tags are consumed inside parseXmlTag and stepped over after it
                // returns, so this mainly sees the root's closing tag.
                System.out.println("End tag "+parser.getName());
                break;
            }
            } 
            eventType = parser.next();  
        }
        if(allTagList.size() > 0) {
        	// toArray fills the one-element seed array when there is exactly one child and
        	// otherwise allocates an array of the list's size; allTagArray stays null when the
        	// root has no children.
        	mDocument.allTagArray = allTagList.toArray(new BingoXmlTag[]{new BingoXmlTag()});
        	allTagList.clear();
        }
    }  
	
	/**
	 * 解析标记
	 * @param parser
	 * @return
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	private BingoXmlTag parseXmlTag(XmlPullParser parser) throws XmlPullParserException, IOException
    {  
		// Called with the parser on this element's start tag; returns with the parser on this
		// element's end tag, which the caller steps past.
		ArrayList<BingoXmlTag> tagList = new ArrayList<BingoXmlTag>(); 
        int eventType = parser.getEventType();  
        HashMap<String, String> attributeArray;
        BingoXmlTag bingoTag = null;  
        int attrCount;  
        int depth1;
        int depth2;
        // 在标记内部的开始层级
        depth1 = parser.getDepth();
        BingoXmlTag subBingoTag;
        //只要不是标记的结束部分就一直解析下去
        bingoTag = new BingoXmlTag();
        bingoTag.tagName = parser.getName();
        attrCount = parser.getAttributeCount();
        if(attrCount > 0) {
        	attributeArray = buildAttributeArray(attrCount, parser);
        	bingoTag.attrsArray = attributeArray;
        }
        // The first pass sees this element's own START_TAG at depth1, which the depth check skips.
        // Any deeper start tag is a child that the recursion consumes through its own end tag, so
        // the END_TAG that stops this loop belongs to this element.
        while(eventType != XmlPullParser.END_TAG)   
        {  
            switch (eventType) 
            {  
            case XmlPullParser.START_TAG://如果是标记开始部分和结束部分，则视为另一个子标记的一部分，调递归方法继续处理
            	depth2 = parser.getDepth();
            	if(depth1 != depth2) {
            		subBingoTag = parseXmlTag(parser);  
            		tagList.add(subBingoTag);  
            	} break;
            case XmlPullParser.TEXT:  		//解析文字内容
            	// Each TEXT event overwrites the previous one, so for <a>x<b/>y</a> the text is y;
            	// whitespace-only chunks become empty strings.
            	bingoTag.text = buildText(parser);  
                break;  
            default:  
                break;  
            }  
            eventType = parser.next(); //转到下一个状态    
        } 
        if(tagList.size() > 0 && bingoTag != null) {
        	// Uses the same seeded toArray as parseXml; subTagArray stays null for an element
        	// without children.
        	bingoTag.subTagArray = tagList.toArray(new BingoXmlTag[]{new BingoXmlTag()});
        	tagList.clear();
        }
        return bingoTag;
    }  
	
	/**
	 * 创建XML标记属性
	 * @param count						属性个数
	 * @param parser					XML解析器对象
	 * @return HashMap<String, String>	标记属性(属性名 -> 属性值)
	 */
    private HashMap<String, String> buildAttributeArray(int count, XmlPullParser parser) {  	  
    	// If two indexes report the same name, the later value replaces the earlier one.
    	HashMap<String, String> attributeArray = new HashMap<String, String>();
        for (int i = 0; i < count; i++) {            	    
        	attributeArray.put(parser.getAttributeName(i), parser.getAttributeValue(i));
        }  
        return attributeArray;  
    }
    
    private String buildText(XmlPullParser parser) {
    	String text = parser.getText();
    	// Trimming is used only for the blank test: text with content is returned untrimmed, so "
    	// ok " stays as it is.
    	if(text == null || text.trim().equals("")) {
    		text = "";
    	}
    	return text;
    }
    
    /**
	 * 根据标记名获取标记的文字内容
	 */
	public String getTextByName(String tagName) {			
		// Searches only the root's direct children. When several share the name, the last one's
		// text wins; a missing name or an unparsed document gives an empty string.
		String text = "";
		if(mDocument.allTagArray != null) {
			for(BingoXmlTag tag : mDocument.allTagArray) {
				if(tagName.equals(tag.tagName)) {
					if(tag.text == null) {
						text = "";
					}
					else {
						text = tag.text;
					}
				}
			}
		}
		return text;			
	}
    
    public BingoXmlDocument getDocument() {
		return mDocument;
	}

	/**
     * 打印xml文档内容
     */
    public void toPrintStr() {
		System.out.println("==========Begin===============");
		System.out.println("Document name: " + mDocument.name);
		// Needs a parsed root element, since rootTag is dereferenced. BingoXmlTag does not
		// override toString, so this prints the default object form.
		System.out.println("Document ROOT tag: " + mDocument.rootTag.toString());
		System.out.println("Document tag length: " + (mDocument.allTagArray == null ? 0 : mDocument.allTagArray.length));
		if(mDocument.allTagArray != null) {
			int size = mDocument.allTagArray.length;
			for(int i = 0; i < size; i++) {
				System.out.println("---------FOR begin---------------");
				System.out.println("TAG " + i + " : ");
				System.out.println(mDocument.allTagArray[i].toString());
				System.out.println("---------FOR end---------------");
			}
		}
		System.out.println("==========End===============");
	}
    
    /**
	 * 获取所有XML标记
	 * @return
	 */
	public BingoXmlTag[] getAllTags() {
		// Null until parseXml finds at least one child of the root.
		return mDocument.allTagArray;
	}
	
	/**
	 * 获取根标记
	 * @return
	 */
	public BingoXmlTag getRootTag() {
		return mRootTag;
	}
    
    /**
     * 整个xml文档对象
     */
    public class BingoXmlDocument {
    	/**
    	 * Inner non-static class, so a new instance needs an enclosing BingoXmlParser. name comes
    	 * from the constructor, while rootTag and allTagArray are set by parseXml.
    	 */
    	public String name;
    	public BingoXmlTag rootTag;
    	public BingoXmlTag[] allTagArray;
    }
    
    /**
     * 子标记对象
     */
    public class BingoXmlTag {
    	/**
    	 * attrsArray is null when the element has no attributes; text and subTagArray stay null
    	 * for elements without text events or children.
    	 */
    	public String tagName;
    	public HashMap<String, String> attrsArray;
    	public String text;
    	public BingoXmlTag[] subTagArray;
    	
    	/**
    	 * 根据标记名查找子标记列表
    	 * @param destTagName
    	 * @return
    	 */
    	public ArrayList<BingoXmlTag> findTagsByName(String destTagName) {
    		// Looks only at direct children and returns an empty list, never null, when nothing
    		// matches.
    		ArrayList<BingoXmlTag> tagList = new ArrayList<BingoXmlTag>();
    		BingoXmlTag[] tags = subTagArray;
    		if(tags != null && tags.length > 0) {
    			for(BingoXmlTag t : tags) {
    				if(destTagName.equals(t.tagName)) {
    					tagList.add(t);
    				}
    			}
    			return tagList;
    		}
    		return tagList;
    	}
    	
    	/**
    	 * 获取标记属性
    	 * @param key
    	 * @return
    	 */
    	public String getTagAttribute(String key) {
    		// Gives an empty string both when the element has no attributes and when the key is
    		// absent.
    		String value = "";
    		if(attrsArray != null) {
    			value = attrsArray.get(key);
    		}
    		if(value == null) value = "";
    		return value;
    	}
    }
    
    /**
     * 属性对象
     */
    public class BingoXmlAttribute {
    	public String attrName;
    	public String attrValue;
    	
    	@Override
    	public String toString() {
    		// Produces for example [attrName=id, attrValue=7]; null fields print as null.
    		StringBuffer buffer = new StringBuffer();
    		buffer.append("[");
    		buffer.append("attrName=");
    		buffer.append(attrName);
    		buffer.append(", ");
    		buffer.append("attrValue=");
    		buffer.append(attrValue);
    		buffer.append("]");
    		return buffer.toString();
    	}
    }
}
